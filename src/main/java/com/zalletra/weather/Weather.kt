/*
 * Holds one weather reading, with every field nullable and defaulting to null, and maps its icon
 * code to a bundled drawable resource.
 */
package com.zalletra.weather

import com.zalletra.R

data class Weather (
        val timestamp: Long? = null,
        val icon: String? = null,
        val current: Double? = null,
        val main: String? = null,
        val min: Double? = null,
        val max: Double? = null,
        val wind: Double? = null,
        val humidity:Double? = null,
        val cityName: String? = null
){

    fun getNewIcon(): Int? {
        // Matches the exact icon string, so day and night codes pick separate drawables except
        // where both share one; a null or unlisted icon returns null, which callers must handle.
        return when(icon) {
            "01d" -> R.drawable.w_clearhotsunny
            "01n" -> R.drawable.w_clear_night
            "02d" -> R.drawable.w_fair_day_partly_cloudy
            "02n" -> R.drawable.w_fair_night
            "03d", "03n", "04d", "04n" -> R.drawable.w_mostly_cloud_night
            "09d", "09n" -> R.drawable.w_rain
            "10d" -> R.drawable.w_chance_of_showers
            "10n" -> R.drawable.w_chance_of_showers_night
            "11d", "11n" -> R.drawable.w_storm
            "13d", "13n" -> R.drawable.w_icy_chance_of_snow
            "50d", "50n" -> R.drawable.w_dusthazefogsmoke_smoky
            else -> null
        }
    }

}
