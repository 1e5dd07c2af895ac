/*
 * Maps a policy element, keeping only its name attribute.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Non-strict, so any other attributes or children are ignored.
 */
@Root(name = "policy", strict = false)
data class VODPolicy(
        @field:Attribute var name: String? = null)
