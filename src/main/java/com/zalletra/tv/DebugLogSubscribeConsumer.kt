/*
 * Logs a verbose Subscribe line with msg when an Rx chain is subscribed, adding a MainThread
 * marker when CodeUtils.isMainThread is true.
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * For diagnosing flow in RX chains
 */
private class DebugLogSubscribeConsumer<T>(val tag: String, val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable) { Log.v(tag, "$msg [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else "")) }
}
