/*
 * Decides for each failure whether to retry. It either rethrows the failure, which ends the
 * retries, or emits a timer whose firing triggers the next attempt.
 */
package com.zalletra.app

import com.renleren.common.utils.Log

import io.reactivex.Flowable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import kotlin.Pair

class RetryDelayFlatMapper(private val retryIf: ((Throwable) -> Boolean)?,
                           private val tag: String?,
                           private val message: String?,
                           private val timeUnit: TimeUnit
) : Function<Pair<Throwable, Long>, Flowable<Long>> {

    override fun apply(errorWithDelay: Pair<Throwable, Long>): Flowable<Long> {
        // A null retryIf retries every error.
        fun doesntNeedToRetry(): Boolean = retryIf !== null && !retryIf.invoke(errorWithDelay.first)
        // -1 marks that the delays are used up. With delays [1,2], the third failure pairs with -1
        // and is rethrown.
        fun noMoreRetries(): Boolean = errorWithDelay.second != null && errorWithDelay.second == -1L
        return if (noMoreRetries() || doesntNeedToRetry()) {
            Flowable.error(errorWithDelay.first)
        } else {
            if (tag !== null && message !== null) {
                Log.i(tag, "$message: delay retry by ${errorWithDelay.second} ${timeUnit.name} - ${errorWithDelay.first}")
            }
            // The delay is read in timeUnit, so a delay of 2 with SECONDS waits two seconds before
            // resubscribing.
            Flowable.timer(errorWithDelay.second, timeUnit)
        }
    }
}
