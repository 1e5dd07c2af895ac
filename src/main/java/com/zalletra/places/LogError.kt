/*
 * Error consumer that logs warnings under a tag and expands composite errors into one line per
 * inner exception.
 */
package com.zalletra.places

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class LogError(private val tag: String, private val msg: String) : Consumer<Throwable> {
	override fun accept(t: Throwable) = when (t) {
		is CompositeException -> {
			Log.w(tag, "$msg: error: ${t.message}")
			// Each inner line also passes its own throwable, so every stack trace gets logged.
			t.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
		}
		else -> {
			Log.w(tag, "$msg: error: $t", t)
		}
	}
}
