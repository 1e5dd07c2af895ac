/*
 * On each subscription it receives a Disposable and logs msg with " [Subscribe]" at verbose level,
 * adding " [MainThread]" when CodeUtils reports the main thread.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class SubscribeErrorsSubscribeLogger<T>(private val tag: String, private val msg: String) : Consumer<io.reactivex.disposables.Disposable> {
    override fun accept(disposable: io.reactivex.disposables.Disposable) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
