/*
 * RxJava completion action that logs the given message with a "completed" suffix at debug level.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

internal class OnViewCreatedCompleteLogger(val tag: String, val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
