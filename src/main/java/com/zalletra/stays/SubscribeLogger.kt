/*
 * Logs a verbose line when an RxJava chain is subscribed, adding [MainThread] if subscription
 * happens on the main thread.
 */
package com.zalletra.stays

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeLogger<T : Any>(val tag: String, val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
