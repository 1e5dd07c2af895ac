/*
 * RxJava error callback that logs a warning under the given tag. A CompositeException is unpacked
 * so that each inner exception gets its own indented line with its stack trace.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class OnCreateErrorConsumer(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is CompositeException) {
            Log.w(tag, "$msg: error: ${t.message}")
            t.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else Log.w(tag, "$msg: error: $t", t)
    }
}
