/*
 * Logs a verbose line when a subscription starts, with a [MainThread] suffix if subscribing runs
 * on the main thread.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeErrorsSubscribeConsumer<T: Any>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        // The thread is checked at subscribe time, not when items are emitted.
        val s = if (CodeUtils.isMainThread()) " [MainThread]" else ""
        Log.v(tag, "$msg [Subscribe]$s")
    }
}
