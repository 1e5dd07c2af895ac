/*
 * Rx error consumer logging warnings under tag: a CompositeException gets a summary line then one
 * indented line with trace per wrapped exception; others log once.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class OnErrorLog2<in T>(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
