/*
 * RxJava error consumer that logs a failed stream as warnings under the given tag and message.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class OnViewCreatedSubscribeErrorLogger2(val tag: String, val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A CompositeException bundles several causes, so its summary is logged first and then
        // each cause gets its own indented line with its stack trace.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach {
                Log.w(tag, "  \\--> $msg: error ${it.message}", it)
            }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
