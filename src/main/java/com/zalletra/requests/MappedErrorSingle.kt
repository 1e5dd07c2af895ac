/*
 * An error-resume function that replaces any upstream error with a failed Single carrying the
 * throwable that mapper returns for it.
 */
package com.zalletra.requests

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class MappedErrorSingle<S, T>(
    private val mapper: (Throwable) -> Throwable
) : Function<Throwable, SingleSource<out S>> {
    override fun apply(t: Throwable): Single<S> {
        return Single.error(mapper(t))
    }
}
