/*
 * Logs a verbose line with the tag and message when a subscription is disposed.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class DebugLogDisposeAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
