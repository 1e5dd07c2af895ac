/*
 * Pairs location metadata with one weather reading, exposing metadata fields, validity and a
 * readable summary.
 */
package com.zalletra.weather

import com.zalletra.util.TimeUtils
import java.util.Date

data class CurrentWeather(
        val metadata: WeatherMetadata,
        val weather: Weather
) {
    val url: String?
        get() = metadata.url
    val lat: Double
        get() = metadata.lat
    val lon: Double
        get() = metadata.lon

    /**
     * A missing timestamp becomes Date(0), the epoch.
     */
    private val timestampStr: String
        get() = TimeUtils.getDateAsStringForHumansAndMachines(Date(weather.timestamp ?: 0L))

    val valid: Boolean
        get() = metadata.valid && weather.current != null

    override fun toString(): String {
        // Throws NullPointerException if the system has no temperature unit.
        val tempUnit = "º" + metadata.system.temperature()!!


        // Shows the current value if present, otherwise the range, e.g. min 3 and max 9 gives "3º…
        // - 9º…".
        return "Current Weather @ ${metadata.lat}," +
                "${metadata.lon} @ ${this.timestampStr}: " +
                "${weather.current?.let {"$it$tempUnit"} ?: "${weather.min}$tempUnit - ${weather.max}$tempUnit"}"
    }
}
