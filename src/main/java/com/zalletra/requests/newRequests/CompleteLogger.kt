/*
 * RxJava Action that logs a debug line marking completion for the given tag and message.
 */
package com.zalletra.requests.newRequests

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class CompleteLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
