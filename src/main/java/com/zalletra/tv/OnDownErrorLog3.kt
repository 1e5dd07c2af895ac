/*
 * An error consumer that writes warnings under tag, each prefixed with msg.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class OnDownErrorLog3<T>(private val tag: String, private val msg: String) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // Composite errors are split into a summary line plus one indented, stack-traced line for
        // each inner exception. Three causes give four lines.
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
