/*
 * Maps a television_response element to its plain text.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * Strict, so unexpected child content makes parsing fail.
 */
@Root(name = "television_response", strict = true)
data class TelevisionResponse(@field:Text var response: String? = null)
