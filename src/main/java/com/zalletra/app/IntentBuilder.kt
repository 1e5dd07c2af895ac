/*
 * Wraps a Context-receiver lambda that builds an Intent, deferring the activity launch until a
 * Context is supplied.
 */
package com.zalletra.app

import android.content.Context
import android.content.Intent

class IntentBuilder internal constructor(val intent: Context.() -> Intent) {

    /**
     * Each invocation calls intent() again, so every launch gets a freshly built Intent.
     */
    val asPendingContextRunnable: (Context) -> Unit
        get() = { c: Context ->
            c.startActivity(c.intent())
        }
}
