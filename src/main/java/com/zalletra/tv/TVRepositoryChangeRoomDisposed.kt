/*
 * Logs the given message with a disposed marker at verbose level when run.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class TVRepositoryChangeRoomDisposed(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
