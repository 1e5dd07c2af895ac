/*
 * Carries coordinates, a unit system, an optional url and an expiry time.
 */
package com.zalletra.weather

import com.renleren.common.utils.UnitUtils
import java.util.Date

data class WeatherMetadata(val system: UnitUtils.System,
                      val lat: Double,
                      val lon: Double,
                      val url: String? = null,
                      val timeout: Date? = null) {
    /**
     * A null timeout means invalid; otherwise the value is valid until the current time reaches
     * the timeout.
     */
    val valid: Boolean
        get() = timeout != null && Date().compareTo(timeout) < 0
}
