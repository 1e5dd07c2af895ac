/*
 * Logs a failure as a warning, with the message and error text together and the stack trace
 * attached.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class MuteErrorLog(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.w(tag, "$msg [Error: $e]", e)
    }
}
