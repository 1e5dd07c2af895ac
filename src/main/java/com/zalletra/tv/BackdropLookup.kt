/*
 * Turns a movie name and year into a backdrop URL. It reads the fragment's cache first and falls
 * back to a search on the IO scheduler, writing any hit back to the cache. The URL from either
 * source is then shown on the main thread.
 */
package com.zalletra.tv

import com.renleren.common.extensions.mapNotNull
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

internal class BackdropLookup(private val fragment: VODMovieDetailFragment) : Function<Pair<String, String?>, Maybe<String>> {
    override fun apply(pair: Pair<String, String?>): Maybe<String> {
        val (name, year) = pair
        val cached = fragment.backdropCache.get(name, year)
        val network = fragment.tmdbApi._service
                .search(name, year?.toIntOrNull(), "en-US")
                .subscribeOn(Schedulers.io())
                .mapNotNull(BackdropUrlExtractor)
                .doOnSuccess(BackdropCacheWriter(fragment, name, year))
        // The search is only subscribed when the cache completes empty, so a cached URL costs no
        // request.
        return cached.switchIfEmpty(network)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(BackdropImageConsumer(fragment))
    }
}
