package com.zalletra.app

import io.reactivex.Emitter
import io.reactivex.functions.BiFunction

class RetryDelayGenerator(private val delays: LongArray) : BiFunction<Long, Emitter<Long>, Long> {
    override fun apply(counter: Long, emitter: Emitter<Long>): Long {
        // Past the end of the array, completes: with [1,2], index 2 ends the delays.
        val it = delays.getOrNull(counter.toInt())
        if (it != null) emitter.onNext(it) else emitter.onComplete()
        return counter + 1
    }
}
