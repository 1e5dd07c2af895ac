package com.zalletra.checkinpestana

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class CheckinPestanaDialogFragmentOnViewCreatedInlinedSubscribeErrors6(
    private val tag: String,
    private val msg: String
) : Action {
    override fun run() {
        // Completion is logged at debug level, unlike the verbose subscribe and dispose logs.
        Log.d(tag, "$msg: completed")
    }
}
