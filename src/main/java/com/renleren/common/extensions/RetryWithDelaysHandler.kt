/*
 * Turns a stream of failures into retry signals by pairing each failure, in order, with the next
 * entry of delays and handing each pair to internalRetry.
 */
package com.renleren.common.extensions

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

class RetryWithDelaysHandler(
        private val delays: LongArray,
        private val timeUnit: TimeUnit,
        private val tag: String,
        private val message: String
) : Function<Flowable<Throwable>, Publisher<*>> {
    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> {
        // With delays [1, 2], the first three failures are paired with 1, 2 and then -1, and the
        // zip completes once the delay side has run out.
        return attempts.zipWith(Flowable.fromIterable(delays.toList()).concatWith(Flowable.just(-1L)), DelaysAttemptZipper3())
                .flatMap { e -> e.internalRetry(null, tag, message, timeUnit) }
    }
}
