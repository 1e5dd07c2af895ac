/*
 * Logs a verbose line when a subscription starts, adding [MainThread] when that happens on the
 * main thread. For example, "setChannel(5)" becomes "setChannel(5) [Subscribe] [MainThread]".
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeLogConsumer<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
