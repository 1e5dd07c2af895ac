/*
 * Logs stream errors as warnings under the given tag and message. A CompositeException is unpacked
 * so each inner cause gets its own indented line with its stack trace.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class ChannelErrorLogger<T : Throwable>(
        private val tag: String,
        private val msg: String
) : Consumer<T> {
    override fun accept(e: T) {
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else Log.w(tag, "$msg: error: ${e.toString()}", e)
    }
}
