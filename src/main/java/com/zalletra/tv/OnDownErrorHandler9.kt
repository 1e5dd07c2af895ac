/*
 * Logs an error as a warning. A CompositeException becomes a headline plus one indented line for
 * each inner error, each attaching its own stack trace.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class OnDownErrorHandler9<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        when (e) {
            is CompositeException -> {
                // The wrapper gets only its message, because the inner lines below carry the stack
                // traces.
                Log.w(tag, "$msg: error: ${e.message}")
                for (eInner in e.exceptions) {
                    Log.w(tag, "  \\--> $msg: error ${eInner.message}", eInner)
                }
            }
            else -> {
                Log.w(tag, "$msg: error: $e", e)
            }
        }
    }
}
