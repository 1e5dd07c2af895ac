/*
 * Gathers every tv entry of a tvs element into one list.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Non-strict, so unknown content is skipped; tv entries sit directly under tvs and may be absent.
 */
@Root(name = "tvs", strict = false)
data class TVs(@field:ElementList(inline = true, required = false, empty = false, type = TvStatus::class) var tvStatus: MutableList<TvStatus> = mutableListOf())
