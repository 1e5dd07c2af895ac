/*
 * Room number, booking and birth date criteria, each a string under a snake_case key.
 */
package com.zalletra.requests.newRequests

import com.google.gson.annotations.SerializedName

data class Filter(
    @SerializedName("room_number") val room_number: String,
    @SerializedName("booking") val booking: String,
    @SerializedName("birth_date") val birth_date: String
)
