/*
 * Error-resumption function for a Single that turns any error into a failed Single carrying the
 * mapper's result.
 */
package com.zalletra.requests.newRequests

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class ErrorSingleMapper<T>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, SingleSource<out T>> {
    override fun apply(it: Throwable): Single<T> = Single.error(mapper.invoke(it))
}
