/*
 * Rx error Consumer that logs a failure as a warning with its stack trace.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class CancelErrorLogger<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        // A CompositeException gets one summary line, then one indented line per wrapped cause,
        // each with that cause's own stack trace.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }

}
