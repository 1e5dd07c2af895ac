/*
 * Holds identity-document details that Gson fills; dates stay raw strings, and the JSON key
 * expirydate fills expiryDate.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class Identity(
        @SerializedName("type") val type: String,
        @SerializedName("number") val number: String,
        @SerializedName("issuer") val issuer: String,
        @SerializedName("expirydate") val expiryDate: String,
        @SerializedName("nationality") val nationality: Nationality,
        @SerializedName("birthdate") val birthdate: String

)
