/*
 * On each accept, logs msg plus " [Subscribe]" under tag through Log.v, adding " [MainThread]"
 * when CodeUtils.isMainThread() returns true; the Disposable itself is not used.
 */
package com.zalletra.ads

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class BaseAdViewLoadDebugLogSubscribeConsumer (
    private val tag: String,
    private val msg: String
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
