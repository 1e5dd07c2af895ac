package com.zalletra.guestassistant.requests

import com.zalletra.guestassistant.chat.ChatVM
import org.threeten.bp.OffsetDateTime

/**
 * The first row of a request's thread: the request as the guest sent it, and whether it can still
 * be cancelled.
 */
data class RequestMessage(
        override val id: Long,
        val createdOn: OffsetDateTime,
        val data: Map<String, String?>?,
        val keysToIgnore: List<String>,
        val contentName: String?,
        val cancelable: Boolean
) : ChatVM(id)
