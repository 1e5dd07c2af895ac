/*
 * Rx Action that writes a verbose "[Disposed]" log line under the given tag when used as a
 * doOnDispose hook.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

internal class CancelDisposeLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
