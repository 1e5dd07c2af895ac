/*
 * Turns a status into the stop call for that status's room and zone.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class StopStatusMapper(val client: TvApiClient) : Function<TVStatus, CompletableSource> {
    @Throws(Exception::class)
    override fun apply(it: TVStatus): Completable {
        // A throw here reaches subscribers as an error, which StopAction logs and swallows. Room
        // is checked first.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        return client._tvMethod("stop", room, zone)
    }
}
