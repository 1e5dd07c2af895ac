package com.zalletra.checkinpestana

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class CheckinPestanaDialogFragmentOnViewCreatedInlinedSubscribeErrors3<T : Throwable>(
    private val tag: String,
    private val msg: String
) : Consumer<T> {
    override fun accept(e: T) {
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            // Each inner exception gets its own indented line with its stack trace, while the
            // summary line above it carries none.
            e.exceptions.forEach {
                Log.w(tag, "  \\--> $msg: error ${it.message}", it)
            }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
