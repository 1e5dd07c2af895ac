/*
 * An RxJava Action that logs msg followed by ": completed" at debug level under tag.
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log

class SubscribeErrorsCompleteLogger3(private val tag: String, private val msg: String) : io.reactivex.functions.Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
