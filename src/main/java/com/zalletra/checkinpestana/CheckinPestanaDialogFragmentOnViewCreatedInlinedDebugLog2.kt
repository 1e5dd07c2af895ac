package com.zalletra.checkinpestana

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class CheckinPestanaDialogFragmentOnViewCreatedInlinedDebugLog2(
    private val tag: String,
    private val msg: String
) : Action {
    override fun run() {
        // Runs on disposal, logged at verbose level under the same tag and message.
        Log.v(tag, "$msg [Disposed]")
    }
}
