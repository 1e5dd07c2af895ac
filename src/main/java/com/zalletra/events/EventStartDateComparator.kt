package com.zalletra.events

import java.util.Calendar
import pt.beware.RouteCore.Event

private object EventStartDateComparator : Comparator<Event> {
    // Events without a start date sort after those that have one.
    override fun compare(lhs: Event, rhs: Event): Int {
        val lhsStart: Calendar? = lhs.startDate
        val rhsStart: Calendar? = rhs.startDate
        return when {
            lhsStart != null && rhsStart != null -> lhsStart.compareTo(rhsStart)
            // Only lhs has a date, so it sorts first; two dateless events compare equal and keep
            // their relative order in a stable sort.
            lhsStart != null -> -1
            rhsStart != null -> 1
            else -> 0
        }
    }
}
