/*
 * Reads the optional policy child of a vod element; policy stays null when it is missing.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "vod", strict = false)
data class VODPolicyList constructor(@field:Element(required = false, type = VODPolicy::class) var policy: VODPolicy? = null)
