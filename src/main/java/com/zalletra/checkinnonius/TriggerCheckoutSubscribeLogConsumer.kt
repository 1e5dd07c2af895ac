/*
 * On subscribe, logs the message with " [Subscribe]", adding " [MainThread]" when CodeUtils
 * reports the main thread.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TriggerCheckoutSubscribeLogConsumer(
        private val tag: String,
        private val msg: String
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag,"$msg [Subscribe]${when { CodeUtils.isMainThread() -> " [MainThread]"; else -> "" }}")
    }
}
