/*
 * Logs RxJava errors as warnings; a CompositeException logs its own message, then one indented
 * line for each wrapped exception.
 */
package com.zalletra.screens.layouts

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class ErrorLogger<T : Throwable>(val tag: String, val msg: String) : Consumer<T> {
    override fun accept(t: T?) {
        if (t is CompositeException) {
            Log.w(tag, msg + ": error: " + t.message)
            t.exceptions.forEach { throwable ->
                Log.w(tag, "  \\--> " + msg + ": error " + throwable.message, throwable)
            }
        } else {
            // Any other throwable, or null, logs once with its string form and the throwable
            // attached.
            Log.w(tag, msg + ": error: " + t, t)
        }
    }
}
