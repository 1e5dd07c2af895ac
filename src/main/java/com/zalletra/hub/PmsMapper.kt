/*
 * Serializable data class holding two nullable strings, both null by default.
 */
package com.zalletra.hub

import java.io.Serializable

data class PmsMapper(
        var `external`: String? = null,
        var booking: String? = null) : Serializable
