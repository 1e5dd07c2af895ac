/*
 * Turns a Throwable from an Rx error callback into warning log lines, splitting composite errors
 * so that each cause is visible.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

/**
 * Logs errors received from Rx as warnings.
 *
 * For a `CompositeException` each of the inner exceptions is logged on its own line.
 *
 * @param tag Will be used for the log's tag.
 * @param msg Message that will be included in the log.
 */
class ErrorLogConsumer(private val tag: String,
                       private val msg: String) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // A composite gets a header line with its own message, then one indented line per inner
        // exception with that exception's stack trace.
        if (it is CompositeException) {
            Log.w(tag, "$msg: error: ${it.message}")
            for (i in it.exceptions) {
                Log.w(tag, "  \\--> $msg: error ${i.message}", i)
            }
        } else {
            Log.w(tag, "$msg: error: $it", it)
        }
    }
}
