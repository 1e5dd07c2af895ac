/*
 * Turns a pause request into a Completable that records its analytics event as soon as apply runs,
 * then sends pause for the current room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Pausing the video.
 */
class PauseAction(private val label: String, private val analytics: TvAnalytics, private val repository: TVRepository) :
    Function<Unit, CompletableSource> {
    @Throws(Exception::class)
    override fun apply(it: Unit): Completable {
        analytics.analytics.event("VOD", "PLAYBACK", "PAUSE")
        // Only the first status is used. An empty status, a missing room or zone, or a failed call
        // is logged and swallowed, so no error escapes.
        return repository.status
            .firstOrError()
            .flatMapCompletable(PauseStatusMapper(repository.api))
            .doOnError(PauseErrorHandler(TvActivity.TAG, "$label-apiCall"))
            .onErrorComplete()
    }
}
