/*
 * Rx completion action logging msg plus ": completed" at debug level.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class OnCompleteLog1(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
