/*
 * Logs an error under tag through Log.w and passes the Throwable so its trace is kept; a
 * CompositeException instead gets a summary line with no trace, then one indented line for each
 * wrapped exception.
 */
package com.zalletra.ads

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class BaseAdViewReappearErrorConsumer<T : Throwable> (
    private val tag: String,
    private val msg: String,
) : Consumer<T> {

    override fun accept(it: T) {
        if (it is CompositeException) {
            // Log the summary, then each wrapped exception separately
            Log.w(tag, "$msg: error: ${it.message}")
            it.exceptions.forEach {
                Log.w(tag, "  \\--> $msg: error ${it.message}", it)
            }
        } else {
            Log.w(tag, "$msg: error: $it", it)
        }
    }

}
