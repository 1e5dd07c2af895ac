/*
 * Logs the message with a Disposed marker at verbose level when run as a dispose action.
 */
package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class DebugLogDisposeAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
