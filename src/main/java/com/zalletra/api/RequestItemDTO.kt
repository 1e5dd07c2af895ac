/*
 * Holds one key/value pair of a request, both possibly null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class RequestItemDTO(
    @SerializedName("key") val key: String?,
    @SerializedName("value") val value: String?
)
