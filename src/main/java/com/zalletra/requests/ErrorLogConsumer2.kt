/*
 * Logs an RxJava error as a warning under the given tag, with msg as the prefix of each line.
 */
package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class ErrorLogConsumer2(
    private val tag: String,
    private val msg: String,
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A composite error is broken into its wrapped exceptions, each logged on its own indented
        // line with its stack trace; other errors log as one line.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach {
                Log.w(tag, "  \\--> $msg: error ${it.message}", it)
            }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
