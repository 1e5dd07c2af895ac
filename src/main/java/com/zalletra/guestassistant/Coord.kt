/*
 * Latitude and longitude pair, built directly or from a Location; toCSV joins them as "lat,lng".
 */
package com.zalletra.guestassistant

import android.location.Location
import java.util.Locale

data class Coord(val lat: Double, val lng: Double) {
    constructor(location: Location) : this(location.latitude, location.longitude)

    fun toCSV() = String.format(Locale.US, "%s,%s", lat, lng)
}
