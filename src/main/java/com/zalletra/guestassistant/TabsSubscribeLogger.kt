/*
 * When handed a Disposable, it logs msg with " [Subscribe]" at verbose level, plus " [MainThread]"
 * if CodeUtils reports the main thread.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TabsSubscribeLogger<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
