/*
 * An Action that logs msg with a [Disposed] marker at verbose level under tag.
 */
package com.zalletra.tv

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class OnDownDisposedLog2(private val tag: String, private val msg: String) : Action {

    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
