/*
 * RxJava action that writes a verbose "[Disposed]" line under the given tag and message.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class OnRestartDisposeAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
