/*
 * Rx dispose action logging msg with a Disposed marker at verbose level.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class OnDisposeLog(val tag: String, val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
