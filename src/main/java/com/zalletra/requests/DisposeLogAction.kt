/*
 * An RxJava Action that writes a verbose log line, prefixed with msg, when a stream is disposed.
 */
package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class DisposeLogAction(
    private val tag: String,
    private val msg: String
) : Action {
    @Throws(Exception::class)
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
