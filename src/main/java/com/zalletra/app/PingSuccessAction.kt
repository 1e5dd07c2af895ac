/*
 * Logs a debug message with the ping prefix when a ping succeeds.
 */
package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

private class PingSuccessAction(private val prefix: String) : Action {
    override fun run() {
        Log.d(NetworkObservable.TAG, "$prefix successful.")
    }
}
