/*
 * Concierge status: optional message plus flag for blocking user input.
 */
package com.zalletra.concierge.pojos

data class ConciergeState(val message: String? = null, val isUserInputBlocked: Boolean = false)
