/*
 * Replaces an error with the mapper's result and returns it as a failed Single, so the stream
 * still fails.
 */
package com.zalletra.stays

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import kotlin.jvm.functions.Function1

class ErrorRemapper<T : Any>(private val mapper: Function1<Throwable, Throwable>) : Function<Throwable, SingleSource<out T>> {
    override fun apply(it: Throwable): Single<T> {
        return Single.error(mapper(it))
    }
}
