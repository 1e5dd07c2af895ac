/*
 * Reservation and tenant identifiers for a provider, both nullable.
 */
package com.zalletra.checkinbguest.Objects

data class ProviderBGuest(
        var reservation: String? = null,
        var tenant: String? = null
)
