/*
 * Immutable concierge state whose fields default to zero, null or false.
 */
package com.zalletra.guestassistant.api1.models

data class ConciergeState(
		val id: Int = 0,
		val name: String? = null,
		val message: String? = null,
		val color: String? = null,
		val isUserInputBlocked: Boolean = false
)
