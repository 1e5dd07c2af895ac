/*
 * Pairs each failure with the delay zipped alongside it, so the retry mapper sees both together.
 */
package com.zalletra.app

import io.reactivex.functions.BiFunction

import kotlin.Pair

class AttemptDelayZipper: BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(error: Throwable, retryCount: Long): Pair<Throwable, Long> {
        return Pair(error, retryCount)
    }
}
