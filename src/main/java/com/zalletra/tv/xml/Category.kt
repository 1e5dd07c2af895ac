package com.zalletra.tv.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * One channel category of the TV server's channel list: its number, its name in each language and
 * its channels, e.g. <category number="1"><name lang="en">General</name><channel .../></category>.
 */
@Root(name = "category", strict = false)
data class Category(
        @field:Attribute var number: String? = null,
        @field:ElementList(inline = true, entry = "name", required = false, type = CategoryName::class) var names: MutableList<CategoryName> = mutableListOf(),
        @field:ElementList(inline = true, entry = "channel", required = false, type = Channel::class) var channels: MutableList<Channel> = mutableListOf())

/**
 * A category name in one language.
 */
@Root(name = "name")
data class CategoryName(@field:Attribute var lang: String? = null, @field:Text var name: String? = null)
