/*
 * Logs a Subscribe line at verbose level when a subscription starts, adding a MainThread marker
 * when CodeUtils.isMainThread reports the main thread.
 */
package com.zalletra.app

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DebugLogSubscribeConsumer(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(
            tag,
            "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else ""
        )
    }
}
