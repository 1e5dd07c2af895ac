/*
 * Turns a resume request into a Completable that records a PLAY event as soon as apply runs, then
 * sends resume for the current room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Resuming playback.
 */
class ResumeAction(private val label: String, private val analytics: TvAnalytics, private val repository: TVRepository) :
    Function<Unit, CompletableSource> {
    @Throws(Exception::class)
    override fun apply(it: Unit): Completable {
        analytics.analytics.event("VOD", "PLAYBACK", "PLAY")
        // Only the first status is used. An empty status, a missing room or zone, or a failed call
        // is logged and swallowed, so no error escapes.
        return repository.status
            .firstOrError()
            .flatMapCompletable(ResumeStatusMapper(repository.api))
            .doOnError(ResumeErrorHandler(TvActivity.TAG, "$label-apiCall"))
            .onErrorComplete()
    }
}
