/*
 * Identifies one piece of content by id, kind and optional name.
 */
package com.zalletra.guestassistant.requests

data class RequestContent (
        val id: Long,
        val type: RequestContentType,
        val name: String?
)
