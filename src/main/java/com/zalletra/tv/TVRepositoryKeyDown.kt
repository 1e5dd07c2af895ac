/*
 * Turns a status into a down key press for its room and zone, throwing if either is missing.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class TVRepositoryKeyDown(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {
    override fun apply(it: TVStatus): Completable {
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")

        // Here the room comes before the key and the zone comes after it, unlike the _tvMethod
        // calls.
        return client._sendKey(room, "down", zone)
    }
}
