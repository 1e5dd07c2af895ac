/*
 * Logs the given message and the received error at debug level under the given tag.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Consumer

class TVRepositoryChangeRoomFailed(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.d(tag, "$msg [Error: $e]")
    }
}
