/*
 * Subscribe callback that logs the message at verbose level with [Subscribe], and adds
 * [MainThread] when CodeUtils reports the main thread; the Disposable is ignored.
 */
package com.zalletra.home.v2

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FooterSubscribeLogger<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(it: Disposable?) { Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") }
}
