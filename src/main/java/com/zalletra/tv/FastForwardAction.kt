/*
 * Turns a fast-forward request into a Completable that records its analytics event as soon as
 * apply runs, then sends the command for the current room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Fast forwarding
 */
class FastForwardAction(private val label: String, private val analytics: TvAnalytics, private val repository:
TVRepository) : Function<Unit, CompletableSource> {
    @Throws(Exception::class)
    override fun apply(it: Unit): Completable {
        analytics.analytics.event("VOD", "PLAYBACK", "F_FWD")
        // Only the first status is used. An empty status, a missing room or zone, or a failed call
        // is logged and then swallowed, so the result never signals an error.
        return repository.status
            .firstOrError()
            .flatMapCompletable(FastForwardStatusMapper(repository.api))
            .doOnError(FastForwardErrorHandler(TvActivity.TAG, "${label}-apiCall"))
            .onErrorComplete()
    }

}
