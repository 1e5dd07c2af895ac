/*
 * Turns each incoming tick into a volume-increase request. It first records a VOD volume-up
 * analytics event, then takes the first repository status and calls the TV API with that status's
 * room and zone.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class OnDownVolumeCall<T, R>(
    private val label: String,
    private val analytics: TvAnalytics,
    private val repository: TVRepository
) : Function<Long, CompletableSource> {

    /**
     * The Long tick value is not read. Each call simply starts one new request.
     */
    override fun apply(it: Long): Completable {
        analytics.analytics.event("VOD", "BTN_VOLUME", "UP")
        val api = repository.api
        // A missing room or zone throws inside flatMapCompletable. That becomes a Completable
        // error, which is logged by doOnError and then swallowed by onErrorComplete, as any API
        // failure is.
        return repository.status.firstOrError().flatMapCompletable { status ->
            val room = status.room ?: throw IllegalArgumentException("No Room.")
            val zone = status.zone ?: throw IllegalArgumentException("No Zone.")
            api._tvMethod("VolumeIncrease", room, zone)
        }
            .doOnError { Log.w(TvActivity.TAG, "${label}-apiCall [Error: $it]", it) }
            .onErrorComplete()
    }
}
