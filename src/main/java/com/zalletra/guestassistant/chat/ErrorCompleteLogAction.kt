/*
 * Writes one debug log line, the message followed by ": completed", each time Rx runs it as an
 * action; it keeps only tag and message.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

/**
 * Logs a single message when the Rx stream completes.
 *
 * @param tag Will be used for the log's tag.
 * @param msg Message that will be included in the log.
 */
class ErrorCompleteLogAction(private val tag: String,
                             private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
