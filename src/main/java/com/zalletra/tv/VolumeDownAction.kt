/*
 * Turns each Long it receives into a volume-down Completable. The Long value itself is ignored.
 * The analytics event is recorded as soon as apply runs, then VolumeDecrease is sent for the
 * current room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Volume down
 */
class VolumeDownAction(private val label: String, private val analytics: TvAnalytics, private val repository:
TVRepository)
    : Function<Long, CompletableSource> {
    @Throws(Exception::class)
    override fun apply(it: Long): Completable {
        analytics.analytics.event("VOD", "BTN_VOLUME", "DOWN")
        val status = repository.status.firstOrError()
        // An empty status, a missing room or zone, or a failed call is logged with the label and
        // then swallowed, so no error escapes.
        return status.flatMapCompletable(VolumeDownStatusMapper(repository.api)).doOnError(VolumeDownErrorHandler
        (TvActivity.TAG, "${label}-apiCall")).onErrorComplete()
    }
}
