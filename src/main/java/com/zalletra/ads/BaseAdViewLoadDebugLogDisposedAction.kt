/*
 * Logs msg plus " [Disposed]" under tag through Log.v whenever run is called.
 */
package com.zalletra.ads

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class BaseAdViewLoadDebugLogDisposedAction (
    private val tag: String,
    private val msg: String
) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
