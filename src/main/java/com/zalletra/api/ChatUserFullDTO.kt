package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Extended chat user
 *
 * @param createdBy Property name of a user who created a resource
 * @param lastUpdatedBy Property name of a user who last updated a resource
 * @param id Unique chat user ID
 * @param userId User ID
 * @param code Unique chat user code
 * @param name User name
 * @param email Contact email address
 * @param telephone Telephone number
 * @param isDemo Flag that defines if a chat user is in demo mode
 * @param isDeleted Flag that defines whether the entity is deleted
 * @param state Status of a chat user (e.g. 'Active', 'Inactive')
 * @param createdOn Date and time a user was created
 * @param lastUpdatedOn Date and time a user was last updated
 */
data class ChatUserFullDTO(
    @SerializedName("country") val country: CountryDTO? = null,
    @SerializedName("session") val session: ChatUserHistoryRecordDTO? = null,
    @SerializedName("createdBy") val createdBy: String? = null,
    @SerializedName("lastUpdatedBy") val lastUpdatedBy: String? = null,
    @SerializedName("id") val id: Long? = null,
    @SerializedName("userId") val userId: Int? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("telephone") val telephone: String? = null,
    @SerializedName("isDemo") val isDemo: Boolean? = null,
    @SerializedName("isDeleted") val isDeleted: Boolean? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("createdOn") val createdOn: String? = null,
    @SerializedName("lastUpdatedOn") val lastUpdatedOn: String? = null
)
