/*
 * Rx Consumer that finishes the given activity on any value it receives, whatever that value is.
 */
package com.zalletra.guestassistant.requests

import androidx.fragment.app.FragmentActivity
import io.reactivex.functions.Consumer

internal class FinishOnSuccess<T>(private val activity: FragmentActivity) : Consumer<T> {
    override fun accept(o: T) {
        activity.finish()
    }
}
