/*
 * Pairs a movie's name with its year. It gives null when the name is missing.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VideoMetadata

internal object MovieNameYearMapper : (VideoMetadata) -> Pair<String, String?>? {
    override fun invoke(m: VideoMetadata): Pair<String, String?>? {
        val name = m.name ?: return null
        return name to m.year
    }
}
