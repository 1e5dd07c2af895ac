package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * An image or other media file, read from its url.
 */
data class MultimediaContentDTO(
        @SerializedName("url") val url: String?
)
