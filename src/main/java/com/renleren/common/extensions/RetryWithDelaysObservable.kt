/*
 * Observable counterpart of the delays-based retry: each error is zipped with the next delay, or
 * the trailing -1, and passed to RetryAttemptObservableMapper with timeUnit.
 */
package com.renleren.common.extensions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelaysObservable<T, R>(
        private val delays: LongArray,
        private val timeUnit: TimeUnit,
        private val tag: String?,
        private val message: String?
) :
        Function<Observable<Throwable>, ObservableSource<*>> {
    /**
     * With an empty delays array, the first error is already paired with -1.
     */
    override fun apply(attempts: Observable<Throwable>): Observable<Long> =
        attempts
            .zipWith(
                    Observable.fromIterable(delays.toList()).concatWith(Observable.just(-1L)),
                    DelaysAttemptZipper2()
            ).flatMap(RetryAttemptObservableMapper(null, tag, message, timeUnit))
}
