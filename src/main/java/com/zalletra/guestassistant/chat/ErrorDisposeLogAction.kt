/*
 * Writes one verbose log line, the message followed by " [Disposed]", each time Rx runs it as an
 * action; it keeps only tag and message.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

/**
 * Logs a single message when the subscription is disposed.
 *
 * @param tag Will be used for the log's tag.
 * @param msg Message that will be included in the log.
 */
class ErrorDisposeLogAction(private val tag: String,
                            private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
