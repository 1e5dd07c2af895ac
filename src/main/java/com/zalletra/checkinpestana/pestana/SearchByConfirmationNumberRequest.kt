package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

/**
 * Reservation search by confirmation number and guest surname; the hotel code may be omitted.
 */
data class SearchByConfirmationNumberRequest(
    @SerializedName("hotelcode")
    val hotelCode: String? = null,
    @SerializedName("number")
    val confirmationNumber: String,
    @SerializedName("surname")
    val surname: String
)
