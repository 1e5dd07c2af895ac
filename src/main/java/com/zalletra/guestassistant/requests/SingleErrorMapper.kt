/*
 * onErrorResumeNext function that passes the original Throwable through the mapper and re-emits
 * the result as a Single error, for example after TimeoutMessageRewriter.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class SingleErrorMapper<T>(private val mapper: (Throwable) -> Throwable) :
    Function<Throwable, SingleSource<out T>> {
    override fun apply(it: Throwable): Single<T> {
        return Single.error(mapper(it))
    }
}
