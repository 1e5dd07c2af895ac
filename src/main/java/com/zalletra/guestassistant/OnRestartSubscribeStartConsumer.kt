/*
 * RxJava subscribe callback that writes a verbose "[Subscribe]" line and appends "[MainThread]"
 * when CodeUtils.isMainThread() returns true. It never reads the possibly null Disposable.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OnRestartSubscribeStartConsumer(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
