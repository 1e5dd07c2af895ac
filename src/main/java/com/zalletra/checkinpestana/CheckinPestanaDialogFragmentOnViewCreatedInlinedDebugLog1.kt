package com.zalletra.checkinpestana

import com.renleren.common.utils.Log
import io.reactivex.Notification
import io.reactivex.functions.Consumer

internal class CheckinPestanaDialogFragmentOnViewCreatedInlinedDebugLog1<T : Any>(
    private val tag: String,
    private val msg: String
) : Consumer<Notification<T>> {
    override fun accept(it: Notification<T>) {
        // Next and error are logged at debug level, completion at verbose; any other notification
        // kind throws NotImplementedError rather than being ignored.
        if (it.isOnNext) Log.d(tag, "$msg [Next: ${it.value}]")
        else if (it.isOnError) Log.d(tag, "$msg [Error: ${it.error}]")
        else if (it.isOnComplete) Log.v(tag, "$msg [Completed]")
        else throw NotImplementedError()
    }
}
