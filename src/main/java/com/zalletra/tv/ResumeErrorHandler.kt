/*
 * Logs a failed resume call as a warning, giving the message, the error text and the throwable.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Consumer

class ResumeErrorHandler(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.w(tag, "$msg [Error: $e]", e)
    }
}
