/*
 * Turns a TV status into the up key request. A missing room or zone throws
 * IllegalArgumentException, which becomes the stream's error.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class UpStatusFunction(private val api: TvApiClient) : Function<TVStatus, CompletableSource> {
    override fun apply(it: TVStatus): Completable {
        val room = requireNotNull(it.room) { "No Room." }
        val zone = requireNotNull(it.zone) { "No Zone." }
        return api._sendKey(room, "up", zone)
    }
}
