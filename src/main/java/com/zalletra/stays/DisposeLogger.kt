/*
 * Action that logs a verbose message marked as disposed when run.
 */
package com.zalletra.stays

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class DisposeLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
