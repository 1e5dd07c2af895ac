/*
 * RxJava subscribe callback that logs a verbose "[Subscribe]" line and adds "[MainThread]" when
 * CodeUtils.isMainThread() is true. The Disposable is ignored and may be null.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OnCreateSubscribeStartConsumer(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
