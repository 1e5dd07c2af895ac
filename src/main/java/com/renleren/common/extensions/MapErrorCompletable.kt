/*
 * Answers an error with a Completable that fails with the mapper's replacement, so the stream
 * still ends in error.
 */
package com.renleren.common.extensions

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class MapErrorCompletable<T, R>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, CompletableSource> {

    override fun apply(error: Throwable): Completable = Completable.error(mapper(error))
}
