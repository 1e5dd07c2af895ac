/*
 * Bundles an entity id with reservation, first name, last name and email strings, each bound by
 * Gson to the same-named JSON key.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class GetReservationParameters(
        @SerializedName("entity")
        val entity: Long?,
        @SerializedName("reservation")
        val reservation: String?,
        @SerializedName("firstName")
        val firstName: String?,
        @SerializedName("lastName")
        val lastName: String?,
        @SerializedName("email")
        val email: String?
)
