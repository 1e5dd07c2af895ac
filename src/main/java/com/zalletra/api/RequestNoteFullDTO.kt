/*
 * Carries the same note properties as RequestNoteDTO plus requestId, readBy, createdBy,
 * lastUpdatedOn and lastUpdatedBy, and Gson maps each one under the matching JSON key. It neither
 * extends nor wraps RequestNoteDTO, so the shared properties are declared twice.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable. requestId is an Int while id is a Long, and the timestamps are
 * plain strings left for callers to parse.
 */
data class RequestNoteFullDTO(@field:SerializedName("requestId") val requestId: Int?,
                              @field:SerializedName("readBy") val readBy: String?,
                              @field:SerializedName("createdBy") val createdBy: String?,
                              @field:SerializedName("lastUpdatedOn") val lastUpdatedOn: String?,
                              @field:SerializedName("lastUpdatedBy") val lastUpdatedBy: String?,
                              @field:SerializedName("id") val id: Long?,
                              @field:SerializedName("text") val text: String?,
                              @field:SerializedName("wasSentByUser") val wasSentByUser: Boolean?,
                              @field:SerializedName("wasRead") val wasRead: Boolean?,
                              @field:SerializedName("readOn") val readOn: String?,
                              @field:SerializedName("createdOn") val createdOn: String?)
