/*
 * Pairs each failure with its delay so that the flat-map step can decide.
 */
package com.zalletra.checkinnonius

import io.reactivex.functions.BiFunction

class RetryWithDelaysInfZipper<T1, T2, R> : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> {
        return t to u
    }
}
