/*
 * Turns a stop request into a Completable that records its analytics event as soon as apply runs,
 * then sends stop for the current room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class StopAction(private val label: String,
                 private val analytics: TvAnalytics,
                 private val repository: TVRepository)
    : Function<Unit, CompletableSource> {
    @Throws(Exception::class)
    override fun apply(it: Unit): Completable {
        analytics.analytics.event("VOD", "PLAYBACK", "STOP")
        // Only the first status is used. An empty status, a missing room or zone, or a failed call
        // is logged and swallowed, so no error escapes.
        return repository.status
            .firstOrError()
            .flatMapCompletable(StopStatusMapper(repository.api))
            .doOnError(StopErrorHandler(TvActivity.TAG, "$label-apiCall"))
            .onErrorComplete()
    }
}
