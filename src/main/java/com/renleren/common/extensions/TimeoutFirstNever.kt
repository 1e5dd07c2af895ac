/*
 * Maps any value to Observable.never(), a source that emits nothing and never terminates, so
 * anything waiting on it waits indefinitely.
 */
package com.renleren.common.extensions

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlin.Unit

object TimeoutFirstNever : Function<Any?, ObservableSource<Unit>> {
    override fun apply(o: Any?): Observable<Unit> = Observable.never()
}
