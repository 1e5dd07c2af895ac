/*
 * Turns any upstream error into an error stream that wraps the original throwable in
 * PlacesUpdateLocationFailed.
 */
package com.zalletra.places

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class LocateErrorMapper<T, R> : Function<Throwable, ObservableSource<out T>> {
	override fun apply(error: Throwable): Observable<T> = Observable.error(PointVM.PlacesUpdateLocationFailed(error))
}
