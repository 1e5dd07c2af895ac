/*
 * Holds a guest profile that Gson fills by the JSON keys shown, and joins its name parts into
 * display strings with single spaces.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName

data class Guest(
        @SerializedName("id") val id: Int,
        @SerializedName("title") val title: String?,
        @SerializedName("firstname") val firstname: String?,
        @SerializedName("lastname") val lastname: String?,
        @SerializedName("address") val address: Address?,
        @SerializedName("membershipnumber") val membershipnumber: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("identity") val identity: Identity?,
        @SerializedName("gender") val gender: String?
)
{

    fun getNameWithTitle(): String {
        // A null, empty or whitespace-only title is dropped and any other title is trimmed; first
        // and last names are used untrimmed.
        val title = if(title.isNullOrBlank()) null else title.trim()
        // Null parts are skipped, so title " Mr ", firstname "Ana" and lastname null give "Mr
        // Ana", and all null gives "".
        return listOfNotNull(title, firstname, lastname).joinToString(" ")
    }

    fun getName(): String {
        return listOfNotNull(firstname, lastname).joinToString(" ")
    }
}
