/*
 * Login credentials u and p, sent by Gson under the same keys.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class LoginMembershipRequest(
        @SerializedName("u") val u: String,
        @SerializedName("p") val p: String

)
