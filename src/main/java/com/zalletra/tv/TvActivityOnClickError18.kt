/*
 * Logs a received throwable as a warning. A CompositeException is unpacked, so each inner cause
 * gets its own warning line with its stack trace.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class TvActivityOnClickError18<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        if (e is CompositeException) {
            // The composite's summary line carries only its message, with no throwable attached.
            Log.w(tag, "$msg: error: ${e.message}")
            for (throwable in e.exceptions) {
                Log.w(tag, "  \\--> $msg: error ${throwable.message}", throwable)
            }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
