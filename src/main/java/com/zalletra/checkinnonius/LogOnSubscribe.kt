/*
 * RxJava subscribe hook that writes a verbose line, tagged [MainThread] when subscription happens
 * on the main thread.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class LogOnSubscribe(val tag: String, val msg: String) : Consumer<Disposable> {
	override fun accept(t: Disposable) {
		Log.v(tag, msg + " [Subscribe]" + when {
			CodeUtils.isMainThread -> " [MainThread]"
			else                   -> ""
		})
	}
}
