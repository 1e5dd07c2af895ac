/*
 * Logs "msg: completed" under tag through Log.d whenever run is called.
 */
package com.zalletra.ads

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

internal class BaseAdViewLoadSecondCompletedAction(
    private val tag: String,
    private val msg: String,
) : Action {

    override fun run() {
        Log.d(tag, "$msg: completed")
    }

}
