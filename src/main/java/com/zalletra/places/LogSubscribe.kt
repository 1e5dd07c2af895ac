/*
 * Subscribe hook that writes a verbose line when a stream is subscribed and notes whether this
 * happened on the main thread.
 */
package com.zalletra.places

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LogSubscribe(private val tag: String, private val msg: String) : Consumer<Disposable> {
	override fun accept(sub: Disposable) = Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
}
