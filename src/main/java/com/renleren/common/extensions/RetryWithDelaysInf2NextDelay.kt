package com.renleren.common.extensions

import io.reactivex.Emitter
import io.reactivex.functions.BiFunction

// Emits the delay at the current index, repeating the last one once the array runs out
class RetryWithDelaysInf2NextDelay(private val delays: LongArray) : BiFunction<Long, Emitter<Long>, Long> {
    override fun apply(index: Long, emitter: Emitter<Long>): Long {
        // With delays [1, 5], indexes 0, 1, 2, 3 emit 1, 5, 5, 5. An empty array throws from
        // last().
        delays.getOrNull(index.toInt()).let { emitter.onNext(it ?: delays.last()) }
        return index + 1L
    }
}
