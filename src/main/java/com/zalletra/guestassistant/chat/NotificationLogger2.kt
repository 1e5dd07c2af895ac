/*
 * Logs every Rx notification it receives, one line each, so a stream's values, errors and
 * completion show up in the log.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import io.reactivex.Notification
import io.reactivex.functions.Consumer

/**
 * A [Consumer] to debug messages received from Rx.
 *
 * @param tag Will be used for the log's tag.
 * @param msg Message that will be included in the log.
 */
class NotificationLogger2<T : Any>(private val tag: String,
                                   private val msg: String) : Consumer<Notification<T>> {
    override fun accept(it: Notification<T>) {
        // Values and errors log at debug level, completion at verbose; a notification that matches
        // none of the three throws NotImplementedError.
        when {
            it.isOnNext    -> Log.d(tag, "$msg [Next: ${it.value}]")
            it.isOnError   -> Log.d(tag, "$msg [Error: ${it.error}]")
            it.isOnComplete -> Log.v(tag, "$msg [Completed]")
            else -> throw NotImplementedError()
        }
    }
}
