/*
 * XML model of a VOD genre read by Simple XML, which ignores unknown elements and attributes here.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * A VOD genre with its movies. id is given by the client (its position in the list), isAdult by
 * the VOD policy.
 */
@Root(name = "genre", strict = false)
data class Genre(
        var id: Long = 0,
        @field:Attribute(required = false) var name: String? = null,
        @field:Attribute(required = false) var title: String? = null,
        @field:Attribute(required = false) var image: String? = null,
        @field:ElementList(inline = true, required = false, empty = false, type = VideoMetadata::class) var movies: List<VideoMetadata> = arrayListOf()) {
    /**
     * Declared in the body, so the data class's equals, hashCode, copy and toString leave it out.
     */
    var isAdult: Boolean = false
}
