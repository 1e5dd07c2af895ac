/*
 * Rx doOnSubscribe hook that logs a verbose "[Subscribe]" line and adds " [MainThread]" when
 * CodeUtils reports the subscribing call is on the main thread; the Disposable is ignored.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ClickSubscribeLogger(
    private val tag: String,
    private val msg: String
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(
            tag,
            "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}"
        )
    }
}
