/*
 * Holds one room's guest and stay details as read by Gson, with each JSON key mapped to a nullable
 * String property.
 */
package com.zalletra.checkinnonius

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves its property null, and
 * dates stay as unparsed strings.
 */
data class RoomInfoResult(
    @SerializedName("room") var room: String? = null,
    @SerializedName("guest_name") var guestName: String? = null,
    @SerializedName("reservation_nr") var reservationNr: String? = null,
    @SerializedName("guest_language") var guestLanguage: String? = null,
    @SerializedName("guest_title") var guestTitle: String? = null,
    @SerializedName("arrival_date") var arrivalDate: String? = null,
    @SerializedName("checkin_date") var checkInDate: String? = null,
    @SerializedName("departure_date") var departureDate: String? = null,
    @SerializedName("tv_rights") var tvRights: String? = null
)
