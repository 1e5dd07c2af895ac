/*
 * Logs RxJava errors as warnings under the given tag and message.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class OnRestartErrorConsumer(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // A CompositeException bundles several failures, so its summary message is logged first,
        // and then each inner exception is logged on its own indented line with its stack trace.
        if (t is CompositeException) {
            Log.w(tag, "$msg: error: ${t.message}")
            t.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else Log.w(tag, "$msg: error: $t", t)
    }
}
