/*
 * Metadata plus daily readings; valid only with valid metadata and a non-null, non-empty list.
 */
package com.zalletra.weather

data class Forecast(
        val metadata: WeatherMetadata,
        val days : List<Weather>?
) {

    val valid: Boolean get() = metadata.valid && days != null && days.isNotEmpty()
}
