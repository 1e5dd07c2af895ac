/*
 * Combines a Throwable and a Long into a Pair, keeping them in the same order.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiFunction

class RetryWithFlowable1Zipper : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = t to u
}
