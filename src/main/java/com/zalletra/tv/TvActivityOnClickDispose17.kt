/*
 * Logs the message with a [Disposed] marker at verbose level whenever run is called.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class TvActivityOnClickDispose17(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
