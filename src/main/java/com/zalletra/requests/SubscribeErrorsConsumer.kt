/*
 * Logs a stream error as a warning. A CompositeException logs its summary first, then each inner
 * exception on its own indented line with its stack trace.
 */
package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

/**
 * Used by [subscribeErrors]
 * @param tag String
 * @param msg String
 */
class SubscribeErrorsConsumer(private val tag: String, private val msg: String?) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            for (e2 in e.exceptions) {
                Log.w(tag, "  \\--> $msg: error ${e2.message}", e2)
            }
        } else Log.w(tag, "$msg: error: $e", e)
    }
}
