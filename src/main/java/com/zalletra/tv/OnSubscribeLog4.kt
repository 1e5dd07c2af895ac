/*
 * Logs a verbose Subscribe line for msg when an Rx chain is subscribed, adding a MainThread marker
 * if CodeUtils.isMainThread is true.
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OnSubscribeLog4<in T>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else ""))
    }
}
