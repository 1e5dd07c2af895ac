/*
 * Builds the Completable from client._sendKey for the "up" key in the status's room and zone,
 * throwing IllegalArgumentException if either is null.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class UpKeyMapper(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable = client._sendKey(it.room ?: throw IllegalArgumentException("No Room."), "up", it.zone ?: throw IllegalArgumentException("No Zone."))

}
