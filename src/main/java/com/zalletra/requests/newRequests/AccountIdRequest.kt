/*
 * Gson request body that sends a tenant and a Filter.
 */
package com.zalletra.requests.newRequests

import com.google.gson.annotations.SerializedName

data class AccountIdRequest(
    @SerializedName("tenant")
    val tenant: String,
    @SerializedName("filter")
    val filter: Filter
)
