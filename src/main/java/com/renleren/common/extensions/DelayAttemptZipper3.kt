/*
 * Combines an error and a Long into a Pair, for use as a zipWith combiner.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiFunction

class DelayAttemptZipper3 : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = (t to u)
}
