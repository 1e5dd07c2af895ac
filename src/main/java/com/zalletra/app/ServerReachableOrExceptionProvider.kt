/*
 * Completes once a network connection exists and a backoffice ping succeeds. A failed ping is
 * retried after 1, 2, 2, 5, 5, 10, 10 and 15 seconds, and a ninth failure is passed on as the
 * error.
 */
package com.zalletra.app

import io.reactivex.Completable

import java.util.concurrent.TimeUnit

object ServerReachableOrExceptionProvider : () -> Completable {
    override fun invoke(): Completable {
        // The ping starts only after the connection check completes.
        return NetworkObservable.networkConnectionOrExceptionObservable()
                .andThen(NetworkObservable.pingBackoffice()
                             .retryWhen(RetryWithDelaysFunction(
                                     longArrayOf(1, 2, 2, 5, 5, 10, 10, 15),
                                     TimeUnit.SECONDS,
                                     NetworkObservable.TAG,
                                     "backofficeReachable Retry"
                             ))
                )
    }
}
