/*
 * Turns any upstream error into a failed Single that carries the mapper's rewritten Throwable, in
 * the shape onErrorResumeNext accepts.
 */
package com.zalletra.stays

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

private class ErrorToSingleMapper<T, R>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, SingleSource<out T>> {
    override fun apply(it: Throwable): Single<T> = Single.error<T>(mapper(it))
}
