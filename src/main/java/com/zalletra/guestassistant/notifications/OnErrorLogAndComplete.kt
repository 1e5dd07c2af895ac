/*
 * An RxJava error consumer that only logs the throwable as a warning, with the message as a
 * prefix.
 */
package com.zalletra.guestassistant.notifications

import com.renleren.common.utils.Log

import io.reactivex.functions.Consumer

class OnErrorLogAndComplete(private val tag: String, private val msg: String) : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        Log.w(tag, "$msg Error -> Completing.", e)
    }

}
