/*
 * Zip combiner for RetryWithDelaysObservable that keeps each error together with its delay in a
 * Pair.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiFunction

class DelaysAttemptZipper2 : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = (t to u)
}
