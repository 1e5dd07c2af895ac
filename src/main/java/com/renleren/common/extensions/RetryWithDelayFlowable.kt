/*
 * Maps every upstream error to one timer that fires after delay in timeUnit, so each failure is
 * retried after that wait. No error is passed on, so no attempt count ever ends the retries.
 * Errors are logged only when tag and message are both non-null.
 */
package com.renleren.common.extensions

import com.renleren.common.utils.Log
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.internal.operators.flowable.FlowableTimer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

class RetryWithDelayFlowable<T, R>(
        private val tag: String?,
        private val message: String?,
        private val delay: Long,
        private val timeUnit: TimeUnit
) : Function<Flowable<Throwable>, Publisher<*>> {
    @Suppress("ReturnCount")
    override fun apply(attempts: Flowable<Throwable>): Flowable<Long> =
            attempts.flatMap { error ->
                if (tag != null && message != null)
                    Log.i(tag, "$message: delay retry by $delay second(s) - $error")

                return@flatMap FlowableTimer(delay, timeUnit, Schedulers.computation())
            }
}
