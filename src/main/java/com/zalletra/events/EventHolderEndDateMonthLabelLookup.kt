/*
 * Finds the endDateMonth text view under root on every invocation, returning null when no
 * descendant carries that id.
 */
package com.zalletra.events

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.zalletra.R

private class EventHolderEndDateMonthLabelLookup(
    private val root: ViewGroup
) : Function0<AppCompatTextView?> {
    override fun invoke(): AppCompatTextView? = root.findViewById<AppCompatTextView>(R.id.endDateMonth)
}
