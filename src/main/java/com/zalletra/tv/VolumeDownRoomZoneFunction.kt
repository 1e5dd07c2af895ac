/*
 * Maps a TVStatus to the Completable returned by TvApiClient._tvMethod("VolumeDecrease") for that
 * status's room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class VolumeDownRoomZoneFunction<T, R>(
    private val api: TvApiClient
) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {
        // A missing room or zone throws before the command is built.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        return api._tvMethod("VolumeDecrease", room, zone)
    }
}
