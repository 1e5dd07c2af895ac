package com.zalletra.checkinpestana

import android.view.View

/**
 * Adapter to allow Kotlin functions and lambdas to be used as Android event listeners
 */
class ClickListenerAdapter(private val function: (View) -> Unit) : View.OnClickListener {
    /**
     * Forwards the clicked view unchanged to the wrapped function.
     */
    override fun onClick(v: View) {
        function.invoke(v)
    }
}
