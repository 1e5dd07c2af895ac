/*
 * Rx subscribe consumer that logs the message at verbose level and adds a marker when subscription
 * happens on the main thread.
 */
package com.zalletra.screens

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SubscribeStartLogger(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(s: Disposable?) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
