package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Chat user
 *
 * @param id Unique chat user ID
 * @param userId User ID
 * @param code Unique chat user code
 * @param name User name
 * @param email Contact email address
 * @param telephone Telephone number
 * @param isDemo The flag that defines if a chat user is in demo mode
 * @param isDeleted The flag that defines whether the entity is deleted
 * @param state Status of a chat user (e.g., Active, Inactive)
 * @param createdOn Date and time a user was created
 * @param lastUpdatedOn Date and time a user was last updated
 */
data class ChatUserDTO(
    @SerializedName("id") val id: Long?,
    @SerializedName("userId") val userId: Int?,
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("telephone") val telephone: String?,
    @SerializedName("isDemo") val isDemo: Boolean?,
    @SerializedName("isDeleted") val isDeleted: Boolean?,
    @SerializedName("state") val state: String?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("lastUpdatedOn") val lastUpdatedOn: String?
)
