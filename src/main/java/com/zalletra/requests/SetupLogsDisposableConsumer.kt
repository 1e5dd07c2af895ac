package com.zalletra.requests

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Used by [subscribeLogs] to log "on Subscribe"
 *
 * @param tag String
 * @param msg String
 */
class SetupLogsDisposableConsumer(private val tag: String, private val msg: String) : Consumer<Disposable> {
    /**
     * Flags subscriptions made on the main thread so blocking work there shows up in logs.
     */
    override fun accept(disposable: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
