/*
 * Writes a warning through Log.w with the fixed message plus the error's text, and passes the
 * throwable itself.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class LeftClickErrorLogger(
    private val tag: String,
    private val msg: String
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Log.w(tag, "$msg [Error: $it]", it)
    }
}
