/*
 * Decides each retry for a retryWhen stream. A failure paired with a delay becomes a timer, whose
 * emission makes retryWhen resubscribe, or else the original error, which ends retrying.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelaysFlatMap<T, R>(
        private val retryIf: ((Throwable) -> Boolean)?,
        private val tag: String?,
        private val message: String?,
        private val timeUnit: TimeUnit
) : Function<Pair<Throwable, Long?>, Flowable<Long>> {
    override fun apply(pair: Pair<Throwable, Long?>): Flowable<Long> {
        val (t, delay) = pair

        // For example, delays [10, 5] followed by -1: the first failure waits 10, the second waits
        // 5, and the third fails.
        if (delay == -1L || (retryIf != null && retryIf.invoke(t).not())) {
            return Flowable.error(t)
        }

        if (tag != null && message != null) {
            Log.i(tag, "$message: delay retry by $delay ${timeUnit.name} - $t")
        }

        return Flowable.timer(delay!!, timeUnit)
    }
}
