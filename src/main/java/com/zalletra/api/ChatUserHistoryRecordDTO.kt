/*
 * Maps one chat-user record to JSON with Gson, holding nested chat user, hospitality and
 * application objects, device details and stay details. Each @SerializedName fixes the JSON key,
 * so renaming a property keeps the wire format.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so absent JSON keys stay null. Check-in and
 * check-out dates are kept as raw strings, with no format check here.
 */
data class ChatUserHistoryRecordDTO(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("chatUser") val chatUser: ChatUserDTO? = null,
    @SerializedName("hospitality") val hospitality: EntityDTO? = null,
    @SerializedName("application") val application: ApplicationDTO? = null,
    
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("mobileOS") val mobileOS: String? = null,
    @SerializedName("coordinates") val coordinates: GeoPointDTO? = null,
    
    @SerializedName("checkInDate") val checkInDate: String? = null,
    @SerializedName("checkOutDate") val checkOutDate: String? = null,
    @SerializedName("room") val room: String? = null,
    @SerializedName("reservationNumber") val reservationNumber: String? = null,
    
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("deviceIdentifier") val deviceIdentifier: String? = null
)
