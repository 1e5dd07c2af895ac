package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

/**
 * Status every reply carries: a [Cod] name ("OK" on success) and an optional description.
 */
data class ResponseStatus(
    @SerializedName("cod")
    val cod: String? = null,
    @SerializedName("desc")
    val desc: String? = null
)
