/*
 * Turns a block that takes the room, the zone and the full TVStatus into an RxJava Function that
 * yields a Completable.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class WithRoomZoneStatusFunction<T, R>(
    private val block: (String, String, TVStatus) -> Completable
) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        // Room and zone reach the block as non-null strings, and the status is passed as received,
        // so the block can read its other fields.
        return block(room, zone, it)
    }
}
