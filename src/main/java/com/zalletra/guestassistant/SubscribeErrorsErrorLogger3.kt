/*
 * Logs a throwable at warning level under tag, with msg as a prefix.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class SubscribeErrorsErrorLogger3<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        // A CompositeException gets its summary line first, then one line per wrapped exception
        // with that exception's stack trace.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            for (ex in e.exceptions) {
                Log.w(tag, "  \\--> $msg: error ${ex.message}", ex)
            }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
