/*
 * Logs at verbose level when handed the Disposable of a new subscription, adding " [MainThread]"
 * only when CodeUtils.isMainThread reports that the subscribing call ran on the main thread.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * A [Consumer] to debug messages received from Rx.
 *
 * @param tag Will be used for the log's tag.
 * @param msg Message that will be included in the log.
 */
class SubscribeLogConsumer2<T : Any>(private val tag: String,
                                     private val msg: String) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
