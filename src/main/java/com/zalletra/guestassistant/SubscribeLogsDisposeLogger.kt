/*
 * An RxJava Action that writes a verbose log line of msg followed by " [Disposed]" under tag.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class SubscribeLogsDisposeLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
