/*
 * Pairs a status with a nullable Guest read from the capitalized JSON key "Profile".
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class GetMembershipResponse(
    @SerializedName("status")
    val status: ResponseStatus,
    @SerializedName("Profile")
    val Profile: Guest?
)
