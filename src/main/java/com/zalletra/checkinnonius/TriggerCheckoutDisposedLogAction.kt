/*
 * Rx Action that, when run, logs the message followed by " [Disposed]" through Log.v.
 */
package com.zalletra.checkinnonius

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class TriggerCheckoutDisposedLogAction(
        private val tag: String,
        private val msg: String
) : Action {
    override fun run() = Log.v(tag, "$msg [Disposed]")
}
