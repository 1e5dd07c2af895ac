/*
 * Logs each Rx notification with the message, using debug level for values and errors and verbose
 * level for completion.
 */
package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.Notification
import io.reactivex.functions.Consumer
import kotlin.NotImplementedError

class DebugLogNextConsumer<T : Any?>(private val tag: String, private val msg: String) : Consumer<Notification<T>> {
    override fun accept(t: Notification<T>) {
        // A notification that is none of the three kinds throws NotImplementedError.
        when {
            t.isOnNext -> Log.d(tag, "$msg [Next: ${t.value}]")
            t.isOnError -> Log.d(tag, "$msg [Error: ${t.error}]")
            t.isOnComplete -> Log.v(tag, "$msg [Completed]")
            else -> throw NotImplementedError()
        }
    }
}
