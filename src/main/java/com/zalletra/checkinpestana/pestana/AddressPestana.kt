package com.zalletra.checkinpestana.pestana

/**
 * Mutable address without serialized names; Gson uses the property names as keys.
 */
data class AddressPestana(
    var addressline: String? = null,
    var postalcode: String? = null,
    var city: String? = null,
    var countrycode: String? = null
)
