/*
 * Asks for purchase confirmation only when a movie is neither free nor bought, then passes the
 * chosen language on.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VideoMetadata
import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class BuyLanguageConfirmation(
        private val fragment: VODMovieDetailFragment,
        private val movie: VideoMetadata
) : Function<String, Maybe<String>> {
    override fun apply(language: String): Maybe<String> {
        // A null isFree counts as not free, so the confirmation is asked.
        return if (movie.isFree != true && !movie.purchased) {
            fragment.confirmationBuyMovie(movie)
                    .map(ConstantLanguage(language))
        } else {
            Maybe.just(language)
        }
    }
}
