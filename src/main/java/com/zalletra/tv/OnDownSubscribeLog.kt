/*
 * Writes a verbose [Subscribe] line for the message each time it is called, adding [MainThread]
 * when CodeUtils.isMainThread() returns true.
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OnDownSubscribeLog(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, msg + " [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else ""))
    }
}
