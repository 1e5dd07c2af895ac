/*
 * Maps each incoming Long, whose value is ignored, to an unsubscribed Completable that lowers the
 * volume for the current TV status.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class VolumeDownHandler(
    private val msg: String,
    private val analytics: TvAnalytics,
    private val tvRepository: TVRepository
) : Function<Long, CompletableSource> {

    override fun apply(t: Long): Completable {
        // This event is recorded when apply runs, even if the returned Completable is never
        // subscribed.
        analytics.analytics.event("TV_REMOTE", "BTN_VOLUME", "DOWN")
        val api = tvRepository.api
        // Because of onErrorComplete this Completable never fails, so one failed send does not end
        // an outer stream.
        return tvRepository.status.firstOrError()
            .flatMapCompletable(VolumeDownCommand(api))
            .doOnError(VolumeDownErrorLogger(TvRemoteFragment.TAG, msg))
            .onErrorComplete()
    }
}
