/*
 * Reservation lookup response with identifiers, token, status, provider and reservation details;
 * every field is nullable.
 */
package com.zalletra.checkinbguest.Objects

data class ReservationBGuestObject(
        var id: String? = null,
        var redeem: String? = null,
        var token: String? = null,
        var status: StatusBGuest? = null,
        var providers: ProviderBGuest? = null,
        var reservation: ReservationDetails? = null
)
