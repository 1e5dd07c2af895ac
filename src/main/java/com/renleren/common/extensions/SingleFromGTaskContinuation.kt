/*
 * Bridges a Google Play services Task into an RxJava Single, passing a successful result to
 * onSuccess and a failure's exception to the emitter.
 */
package com.renleren.common.extensions

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

import io.reactivex.SingleEmitter

class SingleFromGTaskContinuation<T : Any>(private val emitter: SingleEmitter<T>) : Continuation<T, Any> {
    /**
     * tryOnError drops the error, rather than throwing, if the Single is already disposed.
     */
    override fun then(task: Task<T>): Any =
            if (task.isSuccessful) emitter.onSuccess(task.result!!)
            else emitter.tryOnError(task.exception!!)
}
