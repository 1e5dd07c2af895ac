/*
 * Turns a TV status into the Completable that sends the PowerKey command to that status's room and
 * zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class PowerKeyStatusMapper(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {
    override fun apply(status: TVStatus): Completable {
        // A missing room or zone throws here, and flatMapCompletable turns that into a stream
        // error, so no call is made.
        val room = status.room?: throw IllegalArgumentException("No Room.")
        val zone = status.zone?: throw IllegalArgumentException("No Zone.")
        return client._tvMethod("PowerKey", room, zone)
    }
}
