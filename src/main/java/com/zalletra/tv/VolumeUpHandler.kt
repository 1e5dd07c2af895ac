/*
 * Maps each incoming Long, whose value is ignored, to an unsubscribed Completable that raises the
 * volume for the current TV status.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class VolumeUpHandler(
    private val msg: String,
    private val analytics: TvAnalytics,
    private val tvRepository: TVRepository
) : Function<Long, CompletableSource> {

    override fun apply(t: Long): Completable {
        // This event is recorded when apply runs, even if the returned Completable is never
        // subscribed.
        analytics.analytics.event("TV_REMOTE", "BTN_VOLUME", "UP")
        val api = tvRepository.api
        // Because of onErrorComplete this Completable never fails, so one failed send does not end
        // an outer stream.
        return tvRepository.status.firstOrError()
            .flatMapCompletable(VolumeUpCommand(api))
            .doOnError(VolumeUpErrorLogger(TvRemoteFragment.TAG, msg))
            .onErrorComplete()
    }
}
