package com.zalletra.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

/**
 * Used by [subscribeLogs] to print every emitted value.
 *
 * @param tag String
 * @param msg String
 */
class SetupLogsValueConsumer<T>(private val tag: String, private val msg: String?) : Consumer<T> {
    /**
     * Null messages print as "null" through string interpolation.
     */
    override fun accept(o: T) {
        Log.d(tag, "$msg: $o")
    }
}
