/*
 * Finds the eventLocation TextView under root each time it is invoked, or null when absent.
 */
package com.zalletra.events

import android.view.ViewGroup
import android.widget.TextView
import com.zalletra.R

private class EventHolderLocationLookup(
    private val root: ViewGroup
) : Function0<TextView?> {
    override fun invoke(): TextView? = root.findViewById<TextView>(R.id.eventLocation)
}
