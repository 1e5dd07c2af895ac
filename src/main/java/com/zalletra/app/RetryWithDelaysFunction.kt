package com.zalletra.app

import io.reactivex.Flowable
import io.reactivex.functions.Function

import java.util.Arrays
import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

/**
 * Retry on exception with delays.
 * Use like this:
 *   .retryWhen(RetryWithDelaysFunction(longArrayOf(2, 3, 5, 10), TimeUnit.SECONDS, TAG, "My message to show"))
 */
class RetryWithDelaysFunction(
        private val delays: LongArray,
        private val timeUnit: TimeUnit,
        private val tag: String,
        private val msg: String)
    : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // Copies the delays so later changes to the caller's array don't affect this stream.
        val d = Arrays.copyOf(delays, delays.size)
        // Zip pairs the nth failure with the nth delay; once the delays are used up, generate
        // completes and the -1 that follows ends the retries with the failure.
        return attempts.zipWith(
                Flowable.generate(
                        RetryIndexCallable(),
                        RetryDelayGenerator(d))
                        .concatWith(Flowable.just(-1L)),
                AttemptDelayZipper()
        )
                .flatMap(RetryDelayFlatMapper(null, tag, msg, timeUnit))
    }
}
