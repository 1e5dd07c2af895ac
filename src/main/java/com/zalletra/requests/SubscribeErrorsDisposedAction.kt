/*
 * Logs the given message marked [Disposed] at verbose level.
 */
package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

/**
 * Used by [subscribeErrors]
 */
class SubscribeErrorsDisposedAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }

}
