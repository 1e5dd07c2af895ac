package com.zalletra.checkinnonius

import io.reactivex.Emitter
import io.reactivex.functions.BiFunction

@Suppress("IMPLICIT_CAST_TO_ANY")
class RetryWithDelaysInfGenerator<T1, T2, R>(private val delays: LongArray) : BiFunction<Any, Emitter<Long>, Any> {
    /**
     * State is the next index, so longArrayOf(10, 5) yields 10, 5, 5, 5, and so on. An empty array
     * makes last() throw.
     */
    override fun apply(state: Any, emitter: Emitter<Long>): Any {
        state as Long
        val element = delays.getOrNull(state.toInt())
            if (element != null) {
                emitter.onNext(element) // Could handle onComplete instead
            }
        else {
            // The array of delays has run out. Repeat the last value.
            // If the delays array is empty, die.
            emitter.onNext(delays.last())
        }
        return state + 1L
    }
}
