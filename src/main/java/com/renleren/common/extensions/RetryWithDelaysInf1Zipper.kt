/*
 * Joins a failure and the delay it was zipped with into one Pair.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiFunction

class RetryWithDelaysInf1Zipper : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = t to u
}
