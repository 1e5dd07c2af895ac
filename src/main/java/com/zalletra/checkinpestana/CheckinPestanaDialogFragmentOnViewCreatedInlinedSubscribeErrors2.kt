package com.zalletra.checkinpestana

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class CheckinPestanaDialogFragmentOnViewCreatedInlinedSubscribeErrors2(
    private val tag: String,
    private val msg: String
) : Action {
    override fun run() {
        // Logs disposal at verbose level under the given tag and message.
        Log.v(tag, "$msg [Disposed]")
    }
}
