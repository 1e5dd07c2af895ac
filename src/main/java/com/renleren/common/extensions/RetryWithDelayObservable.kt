/*
 * Observable form of the fixed-delay retry: each error becomes a timer of delay in timeUnit,
 * logged first when tag and message are both set. No error is ever passed on, so the retries never
 * stop by count.
 */
package com.renleren.common.extensions

import com.renleren.common.utils.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelayObservable<T, R>(
        private val tag: String?,
        private val message: String?,
        private val delay: Long,
        private val timeUnit: TimeUnit
) : Function<Observable<Throwable>, ObservableSource<*>> {
    @Suppress("ReturnCount")
    override fun apply(attempts: Observable<Throwable>): Observable<Long> =
            attempts.flatMap { error ->
                if (tag != null && message != null)
                    Log.i(tag, "$message: delay retry by $delay second(s) - $error")

                // Observable.timer runs on the computation scheduler by default.
                return@flatMap Observable.timer(delay, timeUnit)
            }
}
