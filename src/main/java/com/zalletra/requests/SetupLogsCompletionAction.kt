package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

/**
 * Used by [subscribeLogs] to log "completed"
 *
 * @param tag String
 * @param msg String
 */
class SetupLogsCompletionAction(private val tag: String, private val msg: String) : Action {
    /**
     * Logged at debug level, unlike subscription, which is verbose.
     */
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
