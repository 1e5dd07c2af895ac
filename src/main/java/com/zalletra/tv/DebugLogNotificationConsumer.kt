/*
 * Logs each Rx notification for diagnosing a chain: next values and errors at debug level,
 * completion at verbose, all prefixed by msg under tag; any other kind throws NotImplementedError.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.Notification
import io.reactivex.functions.Consumer

private class DebugLogNotificationConsumer<T>(private val tag: String, private val msg: String) : Consumer<Notification<T>> {
    override fun accept(value: Notification<T>) {
        when {
            value.isOnNext -> Log.d(tag, "$msg [Next: ${value.value}]")
            value.isOnError -> Log.d(tag, "$msg [Error: ${value.error}]")
            value.isOnComplete -> Log.v(tag, "$msg [Completed]")
            else -> throw NotImplementedError()
        }
    }
}
