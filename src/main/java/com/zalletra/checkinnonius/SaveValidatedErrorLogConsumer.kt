/*
 * Rx error consumer that logs a failure under the given tag and message.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class SaveValidatedErrorLogConsumer(
        private val tag: String,
        private val msg: String
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // A CompositeException logs its summary line, then one indented "\--> " line per inner
        // error, each with its own stack.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
