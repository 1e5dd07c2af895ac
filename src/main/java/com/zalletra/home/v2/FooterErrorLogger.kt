/*
 * RxJava error consumer that logs warnings under the given tag and expands a CompositeException
 * into one line per inner error.
 */
package com.zalletra.home.v2

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class FooterErrorLogger<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        when (e) {
            is CompositeException -> {
                Log.w(tag, "$msg: error: ${e.message}")
                // Each inner error gets its own stack trace under an indented arrow, while the
                // summary line above has none.
                e.exceptions.forEach { ex -> Log.w(tag, "  \\--> $msg: error ${ex.message}", ex) }
            }
            else -> { Log.w(tag, "$msg: error: $e", e) }
        }
    }
}
