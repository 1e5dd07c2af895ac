/*
 * Error consumer that logs each throwable as a warning, expanding a CompositeException into its
 * individual causes.
 */
package com.zalletra.requests.newRequests

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class ErrorLogger<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        when (e) {
            is CompositeException -> {
                Log.w(tag, "$msg: error: ${e.message}")
                // Each wrapped cause gets its own indented warning with its stack trace, which the
                // composite summary line does not show.
                e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
            }
            else -> Log.w(tag, "$msg: error: $e", e)
        }
    }
}
