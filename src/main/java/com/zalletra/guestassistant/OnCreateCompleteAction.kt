/*
 * RxJava completion callback that writes a debug line ending in ": completed" under the given tag.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class OnCreateCompleteAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
