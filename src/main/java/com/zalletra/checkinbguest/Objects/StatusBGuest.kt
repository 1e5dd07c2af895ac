/*
 * Pairs a numeric code with a name; both default to null.
 */
package com.zalletra.checkinbguest.Objects

data class StatusBGuest (
    var code: Int? = null,
    var name: String? = null
)
