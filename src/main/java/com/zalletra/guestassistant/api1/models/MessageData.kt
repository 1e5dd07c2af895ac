/*
 * Pairs a message list with concierge service state, defaulting both when absent.
 */
package com.zalletra.guestassistant.api1.models

data class MessageData(
        val messages: List<Message> = emptyList(),
        val conciergeServiceState: ConciergeState = ConciergeState()
)
