/*
 * An RxJava Action that writes a debug log line, under the given tag, when a stream completes.
 */
package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class CompleteLogAction(
    private val tag: String,
    private val msg: String
) : Action {
    @Throws(Exception::class)
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
