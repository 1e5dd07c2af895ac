/*
 * Postal address mapped by Gson to lowercase JSON keys; every field defaults to null, so any key
 * may be absent.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("addressline")
    val addressline: String? = null,
    @SerializedName("postalcode")
    val postalcode: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("countrycode")
    val countrycode: String? = null,
)
