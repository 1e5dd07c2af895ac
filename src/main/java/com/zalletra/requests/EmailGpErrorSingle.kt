/*
 * Used as an RxJava error-resume function; every error goes through mapper, then returns as
 * Single.error.
 */
package com.zalletra.requests

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class EmailGpErrorSingle<T, R>(
    private val mapper: (Throwable) -> Throwable
) : Function<Throwable, SingleSource<out T>> {
    override fun apply(it: Throwable): Single<T> = Single.error(mapper(it))
}
