/*
 * Logs every notification of a stream under one tag and message. Values and errors are logged at
 * debug level with their content, and completion is logged at verbose level.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.Notification
import io.reactivex.functions.Consumer

class DebugLogNotificationConsumer<T: Any>(private val tag: String, private val msg: String) : Consumer<Notification<T>> {
    override fun accept(notification: Notification<T>) {
        when {
            // The value is printed with its toString, so large items appear in full in the log.
            notification.isOnNext   -> Log.d(tag, "$msg [Next: ${notification.value}]")
            notification.isOnError  -> Log.d(tag, "$msg [Error: ${notification.error}]")
            notification.isOnComplete -> Log.v(tag, "$msg [Completed]")
            else -> TODO()
        }
    }
}
