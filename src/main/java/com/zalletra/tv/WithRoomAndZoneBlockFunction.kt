/*
 * Turns a caller's (room, zone) -> Completable block into an RxJava Function over TVStatus.
 */
package com.zalletra.tv

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class WithRoomAndZoneBlockFunction<T, R>(
    private val block: (String, String) -> Completable
) : Function<TVStatus, CompletableSource> {

    override fun apply(it: TVStatus): Completable {
        // The block runs only when both room and zone are non-null; otherwise apply throws, with
        // room checked first.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        return block(room, zone)
    }
}
