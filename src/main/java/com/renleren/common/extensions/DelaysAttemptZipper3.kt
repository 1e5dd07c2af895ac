/*
 * Joins a Throwable and a Long into a Pair without changing either value.
 */
package com.renleren.common.extensions

import io.reactivex.functions.BiFunction

class DelaysAttemptZipper3 : BiFunction<Throwable, Long, Pair<Throwable, Long>> {
    override fun apply(t: Throwable, u: Long): Pair<Throwable, Long> = (t to u)
}
