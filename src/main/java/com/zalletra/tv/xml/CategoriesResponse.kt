package com.zalletra.tv.xml

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The answer of tvchannellist: the room's channel categories.
 */
@Root(name = "categories", strict = false)
data class CategoriesResponse(@field:ElementList(inline = true, required = false, empty = false, type = Category::class) var categories: MutableList<Category> = mutableListOf())
