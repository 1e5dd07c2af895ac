package com.zalletra.guestassistant.requests

/**
 * One field of a request as the guest filled it in (the server's request item): key, value and an
 * optional code.
 */
data class RequestField(val key: String, val value: String?, val code: String? = null)
