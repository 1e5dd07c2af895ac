/*
 * Makes the same client._tvMethod "VolumeDecrease" call as VolumeDecreaseMapper for the status's
 * room and zone, throwing IllegalArgumentException if either is null.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class VolumeDownMapper(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable = client._tvMethod("VolumeDecrease", it.room
            ?: throw IllegalArgumentException("No Room."), it.zone
            ?: throw IllegalArgumentException("No Zone."))

}
