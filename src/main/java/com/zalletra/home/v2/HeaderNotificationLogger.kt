/*
 * Logs each RxJava notification under one tag: values and errors at debug level, completion at
 * verbose level.
 */
package com.zalletra.home.v2

import com.renleren.common.utils.Log

import io.reactivex.Notification
import io.reactivex.functions.Consumer

class HeaderNotificationLogger<T>(private val tag: String, private val msg: String) : Consumer<Notification<T>> {
    override fun accept(n: Notification<T>) {
            when {
                n.isOnNext -> Log.d(tag, "$msg [Next: ${n.value}]")
                // The error is shown through the Throwable's string form, without a stack trace.
                n.isOnError -> Log.d(tag, "$msg [Error: ${n.error}]")
                n.isOnComplete -> Log.v(tag, "$msg [Completed]")
                else -> TODO()
            }
    }
}
