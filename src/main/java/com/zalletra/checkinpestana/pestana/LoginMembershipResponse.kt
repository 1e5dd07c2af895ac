/*
 * Login reply: a response status plus a guest profile that may be null.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class LoginMembershipResponse(
        @SerializedName("status") val status: ResponseStatus,
        @SerializedName("profile") val profile: Guest?

)
