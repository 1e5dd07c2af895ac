/*
 * Finds the selectorView under root as a plain View on each call, or null.
 */
package com.zalletra.events

import android.view.View
import android.view.ViewGroup
import com.zalletra.R

private class EventHolderSelectorViewLookup(
    private val root: ViewGroup
) : Function0<View?> {
    override fun invoke(): View? = root.findViewById<View>(R.id.selectorView)
}
