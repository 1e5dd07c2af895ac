/*
 * Mutable identity holder with OffsetDateTime dates and nationality as a string; every field
 * defaults to null.
 */
package com.zalletra.checkinpestana.pestana

import org.threeten.bp.OffsetDateTime

data class IdentityPestana (
        var type: String? = null,
        var number: String? = null,
        var issuer: String? = null,
        var expirydate: OffsetDateTime? = null,
        var nationality: String? = null,
        var birthdate: OffsetDateTime? = null
)
