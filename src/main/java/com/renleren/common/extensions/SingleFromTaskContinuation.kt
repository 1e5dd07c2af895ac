/*
 * Feeds a finished Bolts Task into an RxJava Single, turning a fault or a null result into an
 * error.
 */
package com.renleren.common.extensions

import bolts.Continuation
import bolts.Task

import io.reactivex.SingleEmitter

class SingleFromTaskContinuation<T : Any?>(private val emitter: SingleEmitter<T>) : Continuation<T, Any> {
    /**
     * A null result must fail, because an RxJava Single cannot emit null.
     */
    override fun then(task: Task<T>): Any =
        if (task.isFaulted) emitter.tryOnError(task.error)
        else task.result?.let { emitter.onSuccess(it) }
            ?: emitter.tryOnError(NullPointerException("Task result is null! If you expect a null, use the Completable version."))
}
