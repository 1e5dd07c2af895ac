/*
 * Lighter form of ChatUserHistoryRecordDTO: nested objects use the Simple types, device platform,
 * OS, coordinates and app version are dropped, and a numeric pmsAccountId is added.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable with null defaults, so any key missing from the JSON stays null.
 */
data class ChatUserHistoryRecordDTOSimple(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("chatUser") val chatUser: ChatUserDTOSimple? = null,
    @SerializedName("hospitality") val hospitality: EntityDTOSimple? = null,
    @SerializedName("application") val application: ApplicationDTOSimple? = null,
    
    @SerializedName("checkInDate") val checkInDate: String? = null,
    @SerializedName("checkOutDate") val checkOutDate: String? = null,
    @SerializedName("room") val room: String? = null,
    @SerializedName("reservationNumber") val reservationNumber: String? = null,
    @SerializedName("pmsAccountId") val pmsAccountId: Long? = null,
    @SerializedName("deviceIdentifier") val deviceIdentifier: String? = null
)
