/*
 * Answers an error with a Maybe that fails with whatever the mapper returns for that error.
 */
package com.renleren.common.extensions

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

class MapErrorMaybe<T, R>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, MaybeSource<out T>> {

    override fun apply(error: Throwable): Maybe<T> = Maybe.error<T>(mapper(error))
}
