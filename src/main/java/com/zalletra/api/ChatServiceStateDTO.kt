/*
 * Describes the state of the chat service, mapped by Gson through the annotated keys.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * allowSendMessages is a nullable Boolean, so when the key is absent it stays null.
 */
data class ChatServiceStateDTO(
    @SerializedName("id") val id: Long?,
    @SerializedName("state") val state: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("allowSendMessages") val allowSendMessages: Boolean?
)
