/*
 * Order-product status from JSON: an integer acknowledged value plus a description.
 */
package com.zalletra.requests.newRequests

import com.google.gson.annotations.SerializedName

data class State(
    @SerializedName("acknowledged") val acknowledged: Int,
    @SerializedName("description") val description: String,
)
