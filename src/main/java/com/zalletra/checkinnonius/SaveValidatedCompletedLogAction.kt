/*
 * Rx Action that, when run, logs the message with a ": completed" suffix through Log.d.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class SaveValidatedCompletedLogAction(
        private val tag: String,
        private val msg: String
) : Action {
    override fun run() = Log.d(tag, "$msg: completed")
}
