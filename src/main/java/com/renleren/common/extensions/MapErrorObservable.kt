/*
 * Answers an error with an Observable that emits nothing and fails with the mapper's replacement
 * error.
 */
package com.renleren.common.extensions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class MapErrorObservable<T, R>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, ObservableSource<out T>> {

    override fun apply(error: Throwable): Observable<T> = Observable.error<T>(mapper(error))
}
