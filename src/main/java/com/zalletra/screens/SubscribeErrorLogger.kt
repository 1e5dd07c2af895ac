/*
 * Rx error consumer that logs failures as warnings; a CompositeException gives one summary line,
 * then one indented line with a stack trace for each inner exception.
 */
package com.zalletra.screens

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class SubscribeErrorLogger(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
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
