/*
 * Describes one guest bill as a Gson-mapped JSON object, linking it by ids to a guest account,
 * reservation, room and entity; every field may be null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class GetGuestBillDTO(
        @SerializedName("id")
        val id: String?,
        @SerializedName("guestAccountId")
        val guestAccountId: String?,
        @SerializedName("reservationId")
        val reservationId: String?,
        @SerializedName("room")
        val room: String?,
        @SerializedName("entityId")
        val entityId: Long?,
        @SerializedName("entitySystemIntegrationId")
        val entitySystemIntegrationId: Int?
)
