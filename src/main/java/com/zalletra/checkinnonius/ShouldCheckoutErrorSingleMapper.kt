/*
 * Turns a Throwable into a failing Single carrying the mapper's result, so the stream still fails
 * with a rewritten error.
 */
package com.zalletra.checkinnonius

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class ShouldCheckoutErrorSingleMapper<T>(
        private val mapper: (Throwable) -> Throwable
) : Function<Throwable, SingleSource<out T>> {
    override fun apply(it: Throwable): Single<T> = Single.error<T>(mapper(it))
}
