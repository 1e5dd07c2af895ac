/*
 * A consumer run on subscription that logs msg with [Subscribe] at verbose level.
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OnDownSubscribeLog7<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        // [MainThread] is appended only when accept executes on the main thread.
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
