/*
 * Pairs every failure with a delay from an endless generated sequence that repeats the last delay
 * after the array ends, then passes each pair to internalRetry.
 */
package com.renleren.common.extensions

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

class RetryWithDelaysInf2Handler(
        private val delays: LongArray,
        private val timeUnit: TimeUnit,
        private val tag: String,
        private val message: String
) : Function<Flowable<Throwable>, Publisher<*>> {
    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // The copy keeps later edits to the caller's array from changing the delays. An empty
        // array makes last() throw when the generator needs a value.
        val delayCopy = delays.copyOf()
        // With delays [2], every failure is paired with 2.
        return attempts.zipWith(Flowable.generate(RetryWithDelaysInf2InitialState(), RetryWithDelaysInf2NextDelay(delayCopy)).concatWith(Flowable.just(-1L)), RetryWithDelaysInf2Zipper())
                .flatMap { e -> e.internalRetry(null, tag, message, timeUnit) }
    }
}
