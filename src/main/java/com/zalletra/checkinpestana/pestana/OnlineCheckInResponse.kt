/*
 * Online check-in result: a status plus an optional room number.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class OnlineCheckInResponse(
    @SerializedName("status") val status: ResponseStatus,
    @SerializedName("roomnumber") val roomNumber: Int?
)
