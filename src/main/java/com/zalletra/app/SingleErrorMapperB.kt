/*
 * Turns any upstream error into a failed Single with the mapper's throwable; getBlockingGet pairs
 * it with TimeoutMessageMapperB.
 */
package com.zalletra.app

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class SingleErrorMapperB<T, R>(val mapper: (Throwable) -> Throwable) : Function<Throwable, SingleSource<out T>> {
    override fun apply(it: Throwable): SingleSource<out T> = Single.error(mapper(it))

}
