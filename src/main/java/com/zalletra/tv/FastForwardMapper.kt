/*
 * Builds the Completable from client._tvMethod named "FastForward" for the status's room and zone,
 * throwing IllegalArgumentException if either is null.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class FastForwardMapper(private val client: TvApiClient) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable = client._tvMethod("FastForward", it.room ?: throw IllegalArgumentException("No Room."), it.zone ?: throw IllegalArgumentException("No Zone."))

}
