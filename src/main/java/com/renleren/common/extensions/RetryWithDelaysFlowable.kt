/*
 * Pairs each upstream error, in order, with the next entry of delays and hands the pair to
 * RetryAttemptFlowableMapper, along with timeUnit and no retry filter.
 */
package com.renleren.common.extensions

import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

class RetryWithDelaysFlowable<T, R>(
        private val delays: LongArray,
        private val timeUnit: TimeUnit,
        private val tag: String?,
        private val message: String?
) : Function<Flowable<Throwable>, Publisher<*>> {
    /**
     * For delays [1, 2] the pairs are (e1, 1), (e2, 2), (e3, -1), and the zip ends after the third
     * pair.
     */
    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> = attempts
            .zipWith(
                    Flowable.fromIterable(delays.toList()).concatWith(Flowable.just(-1L)),
                    DelaysAttemptZipper1()
            )
            .flatMap(RetryAttemptFlowableMapper(null, tag, message, timeUnit))
}
