/*
 * RxJava completion action that writes a debug line of msg plus "completed" under tag.
 */
package com.zalletra.stays

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

internal class CompletionLogger(val tag: String, val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
