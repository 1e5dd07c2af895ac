/*
 * RxJava dispose callback that writes the message, tagged [Disposed], as a verbose log.
 */
package com.zalletra.home.v2

import com.renleren.common.utils.Log

import io.reactivex.functions.Action

class FooterDisposeLogger(private val tag: String, private val msg: String) : Action {
    override fun run() { Log.v(tag, "$msg [Disposed]") }
}
