/*
 * Logs stream errors at warning level. A CompositeException logs its own message first, then one
 * indented line per inner cause, each with its stack trace.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class SubscribeErrorsErrorConsumer<T: Any>(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept (e: Throwable?) {
        when (e) {
            is CompositeException -> {
                Log.w(tag, "$msg: error: ${e.message}")
                // Inner causes are logged one by one, so none is hidden behind the composite's
                // summary message.
                e.exceptions.forEach {
                    Log.w(tag, "  \\--> $msg: error ${it.message}", it)                }
            }
            else -> Log.w(tag, "$msg: error: $e", e)
        }
    }
}
