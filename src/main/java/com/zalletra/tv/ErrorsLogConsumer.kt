/*
 * Logs subscription errors as warnings. A CompositeException logs its summary message first, then
 * one indented line with a stack trace for each inner exception.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class ErrorsLogConsumer<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {

    override fun accept(e: T) {
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
