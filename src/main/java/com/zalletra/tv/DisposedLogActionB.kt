/*
 * Logs a verbose line ending in [Disposed] when the attached subscription is disposed.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class DisposedLogActionB(private val tag: String, private val msg: String) : Action {

    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
