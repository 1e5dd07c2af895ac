/*
 * Completion action that debug-logs the given message with a completed suffix under its tag.
 */
package com.zalletra.places

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class LogCompletion(private val tag: String, private val msg: String) : Action {
	override fun run() = Log.d(tag, "$msg: completed")
}
