/*
 * Logs a failure as a warning under the given tag, giving the message, the error text and the
 * throwable.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Consumer

class OnDownErrorHandler(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.w(tag, "$msg [Error: $e]", e)
    }
}
