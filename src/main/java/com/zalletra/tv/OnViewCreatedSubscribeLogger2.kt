/*
 * RxJava subscribe hook that logs at verbose level when a subscription starts, adding a
 * main-thread marker when it runs on the main thread.
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class OnViewCreatedSubscribeLogger2(val tag: String, val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
