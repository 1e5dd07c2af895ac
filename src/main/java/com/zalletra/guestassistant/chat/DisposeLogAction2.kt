/*
 * Writes one verbose log line, the message followed by " [Disposed]", each time it runs as an Rx
 * action, keeping only tag and message.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

/**
 * A [Action] to debug messages received from Rx.
 *
 * @param tag Will be used for the log's tag.
 * @param msg Message that will be included in the log.
 */
class DisposeLogAction2(private val tag: String,
                        private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
