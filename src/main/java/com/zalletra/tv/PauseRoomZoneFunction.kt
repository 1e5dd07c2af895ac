/*
 * Maps a TVStatus to the Completable returned by TvApiClient._tvMethod("pause") for that status's
 * room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class PauseRoomZoneFunction<T, R>(
    private val api: TvApiClient
) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {
        // A null room or zone throws here before the client is called, and room is checked first.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        return api._tvMethod("pause", room, zone)
    }
}
