/*
 * Maps each Buy tap to the fragment's language picker for this movie, giving the choice as a
 * Maybe.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VideoMetadata
import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class BuyPickLanguageStep(
        private val fragment: VODMovieDetailFragment,
        private val movie: VideoMetadata
) : Function<Unit, Maybe<String>> {
    override fun apply(any: Unit) = fragment.buyMoviePickLanguage(movie)
}
