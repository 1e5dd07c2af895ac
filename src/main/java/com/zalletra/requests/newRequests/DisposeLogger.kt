/*
 * RxJava Action that writes a verbose log line marked "[Disposed]" for the given message.
 */
package com.zalletra.requests.newRequests

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class DisposeLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
