/*
 * Gson request body with nullable checkin and checkout strings, not validated here.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class CreateTestReservationRequest(
    @SerializedName("checkin")
    val checkin: String?,
    @SerializedName("checkout")
    val checkout: String?
)
