/*
 * Gson request body carrying one required number under the JSON key "number".
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class GetMembershipRequest(
    @SerializedName("number")
    val number: String,
)
