/*
 * Replaces an upstream error with a failed Single that carries the mapped throwable.
 */
package com.zalletra.requests

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class SingleErrorMapper<T, R>(private val mapper: (Throwable) -> Throwable) :
    Function<Throwable, SingleSource<out T>> {
    override fun apply(t: Throwable): Single<T> {
        // The stream still fails; only the throwable changes.
        return Single.error(mapper(t))
    }
}
