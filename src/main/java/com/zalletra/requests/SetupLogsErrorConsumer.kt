package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

/**
 * Used by [subscribeLogs] to print the error
 * @param tag String
 * @param msg String
 */
class SetupLogsErrorConsumer(private val tag: String, private val msg: String?) : Consumer<Throwable> {
    /**
     * A CompositeException logs its summary, then each inner cause with its own stack trace.
     */
    override fun accept(e: Throwable) {
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            for (e2 in e.exceptions) {
                // The escaped backslash prints a single "\" so nested causes appear as an indented
                // tree.
                Log.w(tag, "  \\--> $msg: error ${e2.message}", e2)
            }
        } else Log.w(tag, "$msg: error: $e", e)
    }
}
