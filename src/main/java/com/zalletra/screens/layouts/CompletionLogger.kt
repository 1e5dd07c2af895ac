/*
 * An RxJava Action that debug-logs the message with ": completed" appended when run.
 */
package com.zalletra.screens.layouts

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class CompletionLogger(val tag: String, val msg: String) : Action {
    override fun run() {
        Log.d(tag, msg + ": completed")
    }
}
