/*
 * Message list paired with the concierge state, both defaulting to empty.
 */
package com.zalletra.concierge.pojos

data class MessageData(val messages: List<com.zalletra.guestassistant.api1.models.Message> = emptyList(), val conciergeServiceState: ConciergeState = ConciergeState())
