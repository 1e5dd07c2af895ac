/*
 * Finds the layoutStartAndEndDate LinearLayout under root on each invocation, with no caching,
 * returning null when it is absent.
 */
package com.zalletra.events

import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalletra.R

private class EventHolderLayoutStartAndEndDateLookup(
    private val root: ViewGroup
) : Function0<LinearLayout?> {
    override fun invoke(): LinearLayout? = root.findViewById<LinearLayout>(R.id.layoutStartAndEndDate)
}
