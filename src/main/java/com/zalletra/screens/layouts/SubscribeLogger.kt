/*
 * Verbose-logs each RxJava subscription, adding "[MainThread]" when the subscribe callback runs on
 * the main thread.
 */
package com.zalletra.screens.layouts

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeLogger<T>(val tag: String, val msg: String) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
