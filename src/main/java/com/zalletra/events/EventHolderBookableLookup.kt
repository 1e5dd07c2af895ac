/*
 * Looks up the BookIcon with id bookable under root on each call, giving null when absent.
 */
package com.zalletra.events

import android.view.ViewGroup
import com.zalletra.R
import com.zalletra.places.BookIcon

private class EventHolderBookableLookup(
    private val root: ViewGroup
) : Function0<BookIcon?> {
    override fun invoke(): BookIcon? = root.findViewById<BookIcon>(R.id.bookable)
}
