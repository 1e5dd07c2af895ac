/*
 * Finds the eventImage ImageView under root each time it is invoked, or null when absent.
 */
package com.zalletra.events

import android.view.ViewGroup
import android.widget.ImageView
import com.zalletra.R

private class EventHolderImageViewLookup(
    private val root: ViewGroup
) : Function0<ImageView?> {
    override fun invoke(): ImageView? = root.findViewById<ImageView>(R.id.eventImage)
}
