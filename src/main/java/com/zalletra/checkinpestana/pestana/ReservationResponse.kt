/*
 * Pairs the response status with a reservation list that may be absent.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class ReservationResponse (
    @SerializedName("status")
    val status: ResponseStatus,

    @SerializedName("reservations")
    val reservations: List<Reservation>?
)
