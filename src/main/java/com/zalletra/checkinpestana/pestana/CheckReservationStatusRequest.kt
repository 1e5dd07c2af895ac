/*
 * Gson request body where hotelCode is optional and goes out as "hotelcode", but number is
 * required.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class CheckReservationStatusRequest(
    @SerializedName("hotelcode")
    val hotelCode: String? = null,
    @SerializedName("number")
    val number: String
)
