/*
 * Holds one radio station's fields, all nullable and defaulting to null, and is Serializable so
 * RadioCardFragment can carry it in its arguments Bundle.
 */
package com.zalletra.radio.Objects

import java.io.Serializable

data class RadiosObject (
    var id: String? = null,
    var name: String? = null,
    var alias: String? = null,
    var logo_path: String? = null,
    var description: String? = null,
    var country_name: String? = null,
    var url: String? = null,
    var status: String? = null
): Serializable
