/*
 * Describes a request type by an Int id, a name and three image-related strings, all nullable and
 * mapped to JSON by Gson.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class RequestTypeDTO(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("backgroundImage")
    val backgroundImage: String?
)
