/*
 * Rx completion action that logs the message with a "completed" suffix at debug level.
 */
package com.zalletra.screens

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class SubscribeCompleteLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
