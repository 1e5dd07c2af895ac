/*
 * Logs a warning with the ping prefix and the error when a ping fails.
 */
package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

private class PingFailureConsumer(private val prefix: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.w(NetworkObservable.TAG, "$prefix Failed: $e")
    }
}
