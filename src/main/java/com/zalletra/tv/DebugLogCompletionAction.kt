package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

/** For diagnosing flow in RX chains */
private class DebugLogCompletionAction(val tag: String, val msg: String) : Action {
    /**
     * Intended for doOnDispose, to show when a chain is cut off.
     */
    override fun run() { Log.v(tag, "$msg [Disposed]") }
}
