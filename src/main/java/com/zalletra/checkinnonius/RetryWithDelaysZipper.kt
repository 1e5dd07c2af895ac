/*
 * Pairs each failure with its delay for RetryWithDelaysFlatMap to decide on.
 */
package com.zalletra.checkinnonius

import io.reactivex.functions.BiFunction

class RetryWithDelaysZipper<T, R> : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> {
        return t to u
    }
}
