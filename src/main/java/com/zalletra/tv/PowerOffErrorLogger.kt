/*
 * Error consumer that logs a warning holding the message, the error text and its stack trace.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Consumer

class PowerOffErrorLogger(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.w(tag, "$msg [Error: $e]", e)
    }
}
