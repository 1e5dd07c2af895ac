/*
 * For true, emits a pair of the latest title and zones values once both have emitted at least
 * once. For false, returns a source that never emits and never ends.
 */
package com.zalletra.tv

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables

class FlatMapWhenTrue<T : Any, R : Any>(private val title: Observable<T>, private val zones: Observable<R>) : Function<Boolean, ObservableSource<Pair<T, R>>> {
    override fun apply(t: Boolean): ObservableSource<Pair<T, R>> =
        if (t) Observables.combineLatest(title, zones) else Observable.never()
}
