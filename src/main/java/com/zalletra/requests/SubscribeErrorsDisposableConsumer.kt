/*
 * Logs a verbose subscription message and adds [MainThread] when the subscribe call runs on the
 * main thread.
 */
package com.zalletra.requests

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Used by [subscribeErrors]
 * @param tag String
 * @param msg String
 */
class SubscribeErrorsDisposableConsumer(private val tag: String, private val msg: String?) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
