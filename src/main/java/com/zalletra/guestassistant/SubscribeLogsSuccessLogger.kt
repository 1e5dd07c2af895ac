/*
 * Logs each value it receives at debug level, formatted by string templating, so a null shows as
 * "null".
 */
package com.zalletra.guestassistant

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class SubscribeLogsSuccessLogger<T>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(o: T) {
        Log.d(tag, "$msg [Success: $o]")
    }
}
