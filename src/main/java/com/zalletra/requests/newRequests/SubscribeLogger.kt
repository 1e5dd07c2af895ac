/*
 * Subscription callback that logs a verbose line for the given message and adds "[MainThread]"
 * when the subscription happens on the main thread.
 */
package com.zalletra.requests.newRequests

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeLogger(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
