package com.zalletra.app

import io.reactivex.Emitter
import io.reactivex.functions.BiFunction

class RetryDelayGenerator(private val delays: LongArray) : BiFunction<Long, Emitter<Long>, Long> {
    override fun apply(counter: Long, emitter: Emitter<Long>): Long {
        // Past the end of the array, repeats the last delay: with [1,2], index 5 emits 2.
        val it = delays.getOrNull(counter.toInt())
        emitter.onNext(it ?: delays.last())
        return counter + 1
    }
}
