/*
 * Hands chat text to GChat().post as a Completable and subscribes to it in place. When canLog is
 * true, it adds verbose logging for subscribe, noting the main thread, and for dispose. Completion
 * and each error are then logged.
 */
package com.zalletra.guest

import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.Completable
import io.reactivex.exceptions.CompositeException

object PostChatMessage {

    fun post(text: String) {
        var completable = postCompletable(text)
        // Each logging wrapper is chained on only when canLog holds, so otherwise the Completable
        // runs unwrapped.
        if (canLog) completable =
            completable.doOnSubscribe {
                Log.v(
                    "PostChatMessage",
                    "post [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else ""
                )
            }
        if (canLog) completable =
            completable.doOnDispose { Log.v("PostChatMessage", "post [Disposed]") }
        // The returned Disposable is not kept. A CompositeException is unpacked so that every
        // wrapped cause is logged with its own stack trace.
        completable.subscribe({
            Log.d("PostChatMessage", "post: completed")
        }) { e ->
            when (e) {
                is CompositeException -> {
                    Log.w("PostChatMessage", "post: error: ${e.message}")
                    e.exceptions.forEach { e2 ->
                        Log.w("PostChatMessage", "  \\--> post: error ${e2.message}", e2)
                    }
                }
                else -> Log.w("PostChatMessage", "post: error: $e", e)
            }
        }
    }

    fun postCompletable(text: String): Completable {
        return GChat().post(text)
    }

}
