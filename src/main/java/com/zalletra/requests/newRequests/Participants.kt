/*
 * Gson-mapped adult and child counts, plus a derived total.
 */
package com.zalletra.requests.newRequests

import com.google.gson.annotations.SerializedName

data class Participants(
    @SerializedName("adult") val adult: Int,
    @SerializedName("child") val child: Int) {
        /**
         * Recomputed on each read: 2 adults and 1 child give 3.
         */
        val total: Int get() = adult + child
}
