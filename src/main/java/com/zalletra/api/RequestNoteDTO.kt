/*
 * Maps one note to and from JSON through Gson, with each backing field bound to the key of the
 * same name.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a missing key yields null, and the dates stay raw strings.
 */
data class RequestNoteDTO(@field:SerializedName("id") val id: Long?,
                          @field:SerializedName("text") val text: String?,
                          @field:SerializedName("wasSentByUser") val wasSentByUser: Boolean?,
                          @field:SerializedName("wasRead") val wasRead: Boolean?,
                          @field:SerializedName("readOn") val readOn: String?,
                          @field:SerializedName("createdOn") val createdOn: String?)
