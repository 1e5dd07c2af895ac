/*
 * Pairs a Throwable with a Long, keeping them in call order.
 */
package com.zalletra.checkinnonius

import io.reactivex.functions.BiFunction

class ThrowableWithDelayPairer: BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> {
        return Pair(t, u)
    }
}
