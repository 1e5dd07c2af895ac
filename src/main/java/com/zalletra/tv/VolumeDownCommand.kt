/*
 * Turns a TV status into a Completable that calls the "VolumeDecrease" TV method for that status's
 * room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class VolumeDownCommand(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {
        // A null room or zone throws here, and flatMapCompletable turns that into an error on the
        // chain.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        return client._tvMethod("VolumeDecrease", room, zone)
    }
}
