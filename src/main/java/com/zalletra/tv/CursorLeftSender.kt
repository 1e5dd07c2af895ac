/*
 * Sends the left key to the room and zone of a given TV status.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class CursorLeftSender(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {
    /**
     * A null room or zone throws IllegalArgumentException before sending.
     */
    override fun apply(it: TVStatus): Completable = client._sendKey(
        room = it.room ?: throw IllegalArgumentException("No Room."),
        zone = it.zone ?: throw IllegalArgumentException("No Zone."),
        key = "left")
}
