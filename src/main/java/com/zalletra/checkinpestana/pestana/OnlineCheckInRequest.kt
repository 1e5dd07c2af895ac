/*
 * Request body for online check-in: hotel, reservation number, main guest, optional comments and
 * optional accompanying guests.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class OnlineCheckInRequest(
    @SerializedName("hotel") val hotel: String,
    @SerializedName("number") val number: String,
    @SerializedName("guest") val guest: Guest,
    @SerializedName("comments") val comments: String?,
    @SerializedName("accompanyguests") val accompanyGuests: List<Guest>?
)
