/*
 * Logs a verbose message ending in [Disposed] when run as an Rx dispose action.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class ChannelDisposeLogger(
        private val tag: String,
        private val msg: String
) : Action {

    override fun run() {
        Log.v(tag, msg + " [Disposed]")
    }
}
