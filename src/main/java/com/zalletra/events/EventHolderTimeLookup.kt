/*
 * Finds the TextView with id time under root on each call, or null.
 */
package com.zalletra.events

import android.view.ViewGroup
import android.widget.TextView
import com.zalletra.R

private class EventHolderTimeLookup(
    private val root: ViewGroup
) : Function0<TextView?> {
    override fun invoke(): TextView? = root.findViewById<TextView>(R.id.time)
}
