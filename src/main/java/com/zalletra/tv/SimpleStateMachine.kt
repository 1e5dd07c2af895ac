/*
 * Holds one current state in a BehaviorSubject and offers three ways to use it. withStatus reads
 * the latest value once and hands it to a callback. The functional setStatus reads it once on the
 * Android main thread, maps it and pushes the result back. The plain setStatus pushes a value
 * directly. Both callback methods subscribe at once, log errors instead of rethrowing, and return
 * a Disposable.
 */
package com.zalletra.tv

import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.BehaviorSubject

open class SimpleStateMachine<T : Any?>(initialState: T) {
    companion object {
        private val TAG = SimpleStateMachine::class.java.simpleName
    }

    /**
     * Seeded with initialState, so firstOrError below always finds a value and new subscribers get
     * the latest state.
     */
    val status = BehaviorSubject.createDefault(initialState)!!

    fun withStatus(block: (T) -> Unit): Disposable {
        // firstOrError takes only the current value, so block runs once, not on later changes, and
        // with no scheduler it runs on the caller's thread.
        var completable = status.firstOrError().doOnSuccess { block(it) }.ignoreElement()
        if (canLog) completable = completable.doOnSubscribe { Log.v(TAG, "withStatus" + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") }
        if (canLog) completable = completable.doOnDispose { Log.v(TAG, "withStatus [Disposed]") }
        // Errors, including ones thrown by block, are logged, with each cause of a
        // CompositeException logged separately.
        return completable.subscribe(Functions.EMPTY_ACTION, Consumer { e ->
            if (e is CompositeException) {
                Log.w(TAG, "withStatus: error: ${e.message}")
                for (cause in e.exceptions) {
                    Log.w(TAG, "  \\--> withStatus: error ${cause.message}", cause)
                }
            } else {
                Log.w(TAG, "withStatus: error: $e", e)
            }
        })
    }

    fun setStatus(block: (T) -> T): Disposable {
        // Subscribing on the main thread makes the read and write run there later, so disposing
        // first skips the update.
        val observable = status.subscribeOn(AndroidSchedulers.mainThread())
        // The value read is mapped by block and emitted as the new state in one step.
        var completable = observable.firstOrError().doOnSuccess { status.onNext(block(it)) }.ignoreElement()

        if (canLog) completable = completable.doOnSubscribe { Log.v(TAG, "setStatus" + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") }
        if (canLog) completable = completable.doOnDispose { Log.v(TAG, "setStatus [Disposed]") }
        return completable.subscribe(Functions.EMPTY_ACTION, Consumer { e ->
            if (e is CompositeException) {
                Log.w(TAG, "setStatus: error: ${e.message}")
                for (cause in e.exceptions) {
                    Log.w(TAG, "  \\--> setStatus: error ${cause.message}", cause)
                }
            } else {
                Log.w(TAG, "setStatus: error: $e", e)
            }
        })
    }

    /**
     * Emits at once on the calling thread, outside the main-thread scheduling used above.
     */
    fun setStatus(newStatus: T) {
        status.onNext(newStatus)
    }
}
