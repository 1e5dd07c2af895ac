/*
 * Gson response pairing a ResponseStatus with a ReservationStatus that may be null.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class CheckReservationStatusResponse(
    @SerializedName("status")
    val status: ResponseStatus,
    @SerializedName("reservationstatus")
    val reservationstatus: ReservationStatus?
)
