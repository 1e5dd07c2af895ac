/*
 * Holds a guest's postal address as nullable strings mapped by Gson to same-named JSON keys; no
 * field, postal code or country included, is format-checked.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class GuestAddressDTO(
        @SerializedName("street")
        val street: String?,
        @SerializedName("doorNumber")
        val doorNumber: String?,
        @SerializedName("postalCode")
        val postalCode: String?,
        @SerializedName("neighbourhood")
        val neighbourhood: String?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("country")
        val country: String?
)
