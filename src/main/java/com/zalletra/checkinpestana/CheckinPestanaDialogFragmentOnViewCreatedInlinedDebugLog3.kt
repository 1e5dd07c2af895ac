package com.zalletra.checkinpestana

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class CheckinPestanaDialogFragmentOnViewCreatedInlinedDebugLog3<T : Any>(
    private val tag: String,
    private val msg: String
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        // With msg "load" on the main thread this logs "load [Subscribe] [MainThread]".
        Log.v(tag, msg + " [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
