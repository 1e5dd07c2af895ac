/*
 * Holds one chat message as JSON, with Gson binding each property to the key named in its
 * annotation.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null rather than
 * a default. The createdOn and lastUpdatedOn timestamps stay raw strings, and coordinates nests a
 * GeoPointDTO.
 */
data class ChatMessageFullDTO(
    @SerializedName("deviceIdentifier") val deviceIdentifier: String?,
    @SerializedName("coordinates") val coordinates: GeoPointDTO?,
    @SerializedName("source") val source: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("medium") val medium: String?,
    @SerializedName("id") val id: Long?,
    @SerializedName("message") val message: String?,
    @SerializedName("isFromEndUser") val isFromEndUser: Boolean?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("lastUpdatedOn") val lastUpdatedOn: String?
)
