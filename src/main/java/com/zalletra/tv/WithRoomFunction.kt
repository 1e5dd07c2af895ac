/*
 * Turns a block that takes only a room name into an RxJava Function over TVStatus.
 */
package com.zalletra.tv

import io.reactivex.functions.Function

internal class WithRoomFunction<T : Any, R>(
    private val block: (String) -> T
) : Function<TVStatus, T> {

    override fun apply(it: TVStatus): T {
        // Zone is never read, so a status with a null zone still passes.
        val room = it.room ?: throw IllegalArgumentException("No Room.")
        return block(room)
    }
}
