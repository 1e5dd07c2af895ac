/*
 * Turns a (room, zone) block returning any non-null type into an RxJava Function over TVStatus.
 */
package com.zalletra.tv

import io.reactivex.functions.Function

class WithRoomAndZoneFunction<T : Any, R>(
    private val block: (String, String) -> T
) : Function<TVStatus, T> {

    override fun apply(it: TVStatus): T {
        // A null room or zone throws, so the block is never called with missing values.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        val zone = it.zone ?: throw IllegalArgumentException("No Zone.")
        return block(room, zone)
    }
}
