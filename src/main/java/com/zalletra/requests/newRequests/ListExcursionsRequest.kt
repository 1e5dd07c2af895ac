/*
 * Body for listing a tenant's excursions from start to end, both unparsed strings.
 */
package com.zalletra.requests.newRequests

import com.google.gson.annotations.SerializedName

data class ListExcursionsRequest(
    @SerializedName("tenant")
    val tenant: String,
    @SerializedName("start")
    val start: String,
    @SerializedName("end")
    val end: String
)
