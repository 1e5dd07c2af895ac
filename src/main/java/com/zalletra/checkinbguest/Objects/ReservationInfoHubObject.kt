/*
 * Pairs an id with a list of Profile entries, both null by default.
 */
package com.zalletra.checkinbguest.Objects

data class ReservationInfoHubObject (
    var id: String? = null,
    var profiles: List<Profile>? = null
)
