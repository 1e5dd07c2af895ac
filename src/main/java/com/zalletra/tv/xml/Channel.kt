package com.zalletra.tv.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * A TV channel: id (also the key of its logo), the number sent to the TV to tune it, title and
 * logo path relative to the TV server.
 */
@Root(name = "channel", strict = false)
data class Channel(
        @field:Attribute var id: String? = null,
        @field:Attribute(required = false) var number: String? = null,
        @field:Attribute(required = false) var title: String? = null,
        @field:Attribute(name = "logo", required = false) var logoPath: String? = null)
