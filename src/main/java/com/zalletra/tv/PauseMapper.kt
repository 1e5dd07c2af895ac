/*
 * Builds the Completable from client._tvMethod named "pause" for the status's room and zone; room
 * is checked first, and a null room or zone throws IllegalArgumentException.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class PauseMapper(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable = client._tvMethod("pause", it.room
            ?: throw IllegalArgumentException("No Room."), it.zone
            ?: throw IllegalArgumentException("No Zone."))

}
