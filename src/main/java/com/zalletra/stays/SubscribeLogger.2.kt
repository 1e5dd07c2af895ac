package com.zalletra.stays

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeLogger<T : Any>(
        private val tag: String,
        private val msg: String
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        // Logs at subscription and appends " [MainThread]" when subscribing on the main thread.
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}" )
    }
}
