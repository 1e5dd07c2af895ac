/*
 * Rx doOnEach hook that logs each event of a click stream under one tag and message.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log

import io.reactivex.Notification
import io.reactivex.functions.Consumer

internal class ClickNotificationLogger<T>(
    private val tag: String,
    private val msg: String
) : Consumer<Notification<T>> {
    override fun accept(notification: Notification<T>) {
        // Next values and errors are logged at debug level with their content, while completion is
        // logged at verbose level with no payload.
        when {
            notification.isOnNext -> Log.d(tag, "$msg [Next: ${notification.value}]")
            notification.isOnError -> Log.d(tag, "$msg [Error: ${notification.error}]")
            notification.isOnComplete -> Log.v(tag, "$msg [Completed]")
            else -> TODO()
        }
    }
}
