/*
 * Nullable title and first name, each defaulting to null when absent.
 */
package com.zalletra.checkinbguest.Objects

data class Personal(
        var title: String? = null,
        var first_name: String? = null
)
