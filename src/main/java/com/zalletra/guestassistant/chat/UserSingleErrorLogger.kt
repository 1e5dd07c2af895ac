/*
 * Logs each received error as a warning under the repository tag, passing the throwable along.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

internal object UserSingleErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.w(ChatRepositoryImpl.TAG, "There's no valid user!", e)
    }
}
