/*
 * Gson response body holding only a ResponseStatus, under the key "status".
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class CancelTestReservationResponse(
    @SerializedName("status")
    val status: ResponseStatus
)
