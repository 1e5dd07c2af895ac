/*
 * Same decision as RetryWithDelaysFlatMap: wait for the paired delay, or fail with the original
 * error when the delay is -1 or retryIf rejects the error. With a non-empty delay list,
 * RetryWithDelaysInf's generator never completes, so the -1 is never reached.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelaysInfFlatMap<T, R>(
        private val retryIf: ((Throwable) -> Boolean)?,
        private val tag: String?,
        private val message: String?,
        private val timeUnit: TimeUnit
) : Function<Pair<Throwable, Long?>, Flowable<Long>> {
    override fun apply(pair: Pair<Throwable, Long?>): Flowable<Long> {
        val (t, delay) = pair

        if (delay == -1L || (retryIf != null && !retryIf.invoke(t))) {
            return Flowable.error(t)
        }

        if (tag != null && message != null) {
            Log.i(tag, "$message: delay retry by $delay ${timeUnit.name} - $t")
        }

        return Flowable.timer(delay!!, timeUnit)
    }
}
