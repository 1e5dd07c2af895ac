/*
 * Nullable u and p, both defaulting to null, without Gson annotations.
 */
package com.zalletra.checkinpestana.pestana

data class MembershipLoginRequest(
        val u: String? = null,
        val p: String? = null
)
