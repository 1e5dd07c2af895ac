/*
 * Pairs each Throwable with the Long it was zipped against and returns both unchanged in a Pair.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiFunction

class DelayAttemptZipper4 : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = (t to u)
}
