/*
 * Emits the delay at the current index, or the last delay once past the end, and returns the next
 * index; delays [1, 5] give 1, 5, 5.
 */
package com.zalletra.app

import io.reactivex.Emitter
import io.reactivex.functions.BiFunction

class GoogleReachableInfiniteStep(val delays: LongArray) : BiFunction<Any, Emitter<Any>, Any> {
    override fun apply(t1: Any, t2: Emitter<Any>): Any {
        val index = (t1 as Number).toLong()
        t2.onNext(delays.getOrNull(index.toInt()) ?: delays.last())
        return index + 1
    }
}
