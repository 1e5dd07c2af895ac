/*
 * Stores each backdrop URL it receives in the fragment's backdrop cache, keyed by the movie's name
 * and year.
 */
package com.zalletra.tv

import io.reactivex.functions.Consumer

internal class BackdropCacheWriter(
        private val fragment: VODMovieDetailFragment,
        private val movieName: String,
        private val movieYear: String?
) : Consumer<String> {
    override fun accept(url: String) {
        fragment.backdropCache.set(movieName, movieYear, url)
    }
}
