/*
 * Logs the message plus [Subscribe] at verbose level and appends [MainThread] when
 * CodeUtils.isMainThread() is true. The disposable it receives is never touched.
 */
package com.zalletra.tv

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TvActivityOnSubscribe<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
