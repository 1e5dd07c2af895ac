/*
 * Logs an RxJava error as a warning under tag. A CompositeException gets one summary line, then
 * one indented line with a stack trace for each inner exception. Any other error gets a single
 * line with its trace.
 */
package com.zalletra.stays

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class ErrorLogger<T : Throwable>(val tag: String, val msg: String) : Consumer<T>  {
    override fun accept(e: T) {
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
