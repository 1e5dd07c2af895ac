/*
 * Zip combiner for RetryWithDelaysFlowable that keeps each error together with its matching delay
 * in a Pair.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiFunction

class DelaysAttemptZipper1 : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = (t to u)
}
