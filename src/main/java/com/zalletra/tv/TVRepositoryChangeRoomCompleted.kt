/*
 * Logs the given message with a completed marker at debug level when run.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class TVRepositoryChangeRoomCompleted(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg [Completed]")
    }
}
