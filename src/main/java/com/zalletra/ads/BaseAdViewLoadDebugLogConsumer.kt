/*
 * Turns each RxJava Notification into one log line under tag: a next value or error is appended to
 * msg and logged with Log.d, while completion is logged with Log.v.
 */
package com.zalletra.ads

import com.renleren.common.utils.Log
import io.reactivex.Notification
import io.reactivex.functions.Consumer

internal class BaseAdViewLoadDebugLogConsumer<T> (
    private val tag: String,
    private val msg: String
) : Consumer<Notification<T>> {
    override fun accept(notification: Notification<T>) {
        when {
            notification.isOnNext -> Log.d(tag, "$msg [Next: ${notification.value}]")
            notification.isOnError -> Log.d(tag, "$msg [Error: ${notification.error}]")
            notification.isOnComplete -> Log.v(tag, "$msg [Completed]")
            else -> TODO()
        }
    }
}
