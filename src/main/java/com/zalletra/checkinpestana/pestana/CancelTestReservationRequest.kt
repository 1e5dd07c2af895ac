/*
 * Gson request body with one required field, sent under the JSON key "number".
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class CancelTestReservationRequest(
    @SerializedName("number")
    val number: String
)
