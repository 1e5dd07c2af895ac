/*
 * Maps a vod element holding inline genre entries and a rate attribute.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "vod", strict = false)
data class VOD(@field:ElementList(inline = true, empty = false, required = false, type = Genre::class) var genres: List<Genre> = arrayListOf(), @field:Attribute var rate: String? = null) {
    /**
     * Has no annotation, so it is never read from XML and starts as no_adult_content.
     */
    var policy: String = "no_adult_content"
}
