// Stand-in for the Kotlin Rx extensions of ObjectBox that the code imports from io.objectbox.rx (in no served
// artifact): a query's results, or a store's changes, as Observables.
@file:JvmName("ObjectBoxRx")

package io.objectbox.rx

import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.reactivex.Observable

/** See [RxQuery.observable]; its list is a platform type, so it is a List or a MutableList as the caller needs. */
fun <T> Query<T>.observable() = RxQuery.observable(this)

/** Each result on its own, for the first results and again after each change. */
fun <T> Query<T>.observableOneByOne(): Observable<T> = RxQuery.observable(this).flatMapIterable { it }

/** The entity class on subscribe, then after each commit that changes its box. */
fun <T> BoxStore.observable(entityClass: Class<T>): Observable<Class<T>> = Observable.defer {
    val since = commits(entityClass)
    Observable.create<Class<T>> { emitter ->
        val cancel = subscribe(entityClass, Runnable { if (!emitter.isDisposed) emitter.onNext(entityClass) }, since)
        emitter.setCancellable { cancel.run() }
    }
}
