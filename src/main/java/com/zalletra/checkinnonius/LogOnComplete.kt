/*
 * RxJava completion action that writes a debug line "msg: completed".
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class LogOnComplete(val tag: String, val msg: String) : Action {
	override fun run() {
		Log.d(tag, msg + ": completed")
	}
}
