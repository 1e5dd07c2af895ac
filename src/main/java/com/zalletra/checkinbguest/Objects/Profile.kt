/*
 * Profile with an id and optional nested personal details, all nullable.
 */
package com.zalletra.checkinbguest.Objects

data class Profile(
        var id: String? = null,
        var personal: Personal? = null
)
