/*
 * RxJava error consumer that logs warnings. A CompositeException gets one line for itself plus one
 * line with stack trace per inner exception.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class LogOnError<T : Throwable?>(val tag: String, val msg: String) : Consumer<T> {
	override fun accept(e: T) {
		if (e is CompositeException) {
			Log.w(tag, msg + ": error: " + e.message)
			e.exceptions.forEach {
                Log.w(tag,"  \\--> $msg: error " + it.message, it)
            }
		} else {
			Log.w(tag, msg + ": error: " + e, e)
		}
	}
}
