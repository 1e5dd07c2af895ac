/*
 * Lets a movie through only when TvAdultPolicy does not class its genre as adult.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VideoMetadata
import io.reactivex.functions.Predicate

internal object AdultGenrePredicate : Predicate<VideoMetadata> {
    override fun test(m: VideoMetadata) = TvAdultPolicy.isAdultGenre(m.genre.orEmpty()).not()
}
