/*
 * An Action that writes a debug log entry of msg followed by ": completed" under tag.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class SetTitleCompletedLog3(private val tag: String, private val msg: String) : Action {

    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
