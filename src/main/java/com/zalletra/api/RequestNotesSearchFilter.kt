/*
 * Bundles the criteria for a note search, and Gson serializes each property under the JSON key of
 * its own name.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and a default Gson instance omits null fields from its output. Paging
 * can be given as page and pageSize or as offset, and ordering as orderBy or sqlOrderByExpression;
 * nothing in this class relates the two forms.
 */
data class RequestNotesSearchFilter(@field:SerializedName("requestId") val requestId: Int?,
                                    @field:SerializedName("sentByUser") val sentByUser: Boolean?,
                                    @field:SerializedName("fromDate") val fromDate: String?,
                                    @field:SerializedName("page") val page: Int?,
                                    @field:SerializedName("pageSize") val pageSize: Int?,
                                    @field:SerializedName("orderBy") val orderBy: String?,
                                    @field:SerializedName("offset") val offset: Int?,
                                    @field:SerializedName("contentLanguage") val contentLanguage: Int?,
                                    @field:SerializedName("includeMetadata") val includeMetadata: Boolean?,
                                    @field:SerializedName("sqlOrderByExpression") val sqlOrderByExpression: String?
)
