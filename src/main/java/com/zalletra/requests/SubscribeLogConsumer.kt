/*
 * A subscribe hook that writes a verbose log line with msg, appending " [MainThread]" when
 * CodeUtils.isMainThread() returns true; the Disposable is not used.
 */
package com.zalletra.requests

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeLogConsumer(
    private val tag: String,
    private val msg: String
) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        Log.v(tag, "${msg} [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
