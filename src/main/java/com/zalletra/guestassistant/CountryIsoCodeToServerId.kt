/*
 * Maps country ISO codes to numeric server ids from a config string and builds two kinds of
 * CountryDTO from them.
 */
package com.zalletra.guestassistant

import io.swagger.client.model.CountryDTO

class CountryIsoCodeToServerId {

    private val map: Map<String, String>

    // Input is a space-separated list of "ISO:serverId" pairs
    constructor(string: String) {
        // A pair without a colon throws here; a repeated ISO code keeps its last id.
        map = string.split(" ").map { it.split(":") }.associate { it[0] to it[1] }
    }

    fun serverId(isoCode: String): Int? {
        // Only the first two letters are matched, upper-cased: "de-AT" looks up "DE".
        return map[isoCode.take(2).toUpperCase()]?.toInt()
    }

    fun countryDTO(isoCode: String): CountryDTO? {
        val id = serverId(isoCode) ?: return null
        return CountryDTO().id(id).isoCode(isoCode)
    }

    fun countryDTO2(isoCode: String): com.zalletra.api.CountryDTO? {
        return serverId(isoCode)?.let { id -> com.zalletra.api.CountryDTO(id, null, isoCode) }
    }

}
