/*
 * Logs a verbose line when a subscription begins. A [MainThread] marker is appended when
 * subscribing runs on the main thread.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DebugLogSubscribeConsumer<T: Any>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        // The check runs when subscribe is called, so it reflects the subscribing thread, not the
        // emitting one.
        val s = if (CodeUtils.isMainThread()) " [MainThread]" else ""
        Log.v(tag, "$msg [Subscribe]$s")
    }
}
