/*
 * Logs every throwable it receives as a warning, appending the throwable's text to the fixed
 * message and passing it along for the stack trace.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class TvActivityCallWithErrorHandlingLog<T>(private val tag: String, private val msg: String) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Log.w(tag, "$msg [Error: $it]", it)
    }
}
