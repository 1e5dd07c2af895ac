/*
 * Turns a status into the VolumeIncrease call for its room and zone; a missing room or zone throws
 * before any call.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class TVRepositoryVolumeIncrease(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {
    override fun apply(it: TVStatus): Completable = client._tvMethod("VolumeIncrease", it.room ?: throw IllegalArgumentException("No Room."), it.zone ?: throw IllegalArgumentException("No Zone."))
}
