/*
 * Carries a new note's text, sent under JSON key "text".
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class RequestNoteCreateDTO(
    @SerializedName("text") val text: String?
)
