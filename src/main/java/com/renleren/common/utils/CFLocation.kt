/*
 * A Location carrying an optional distance in metres to a reference point and an index in a list,
 * both -1 when not set. Sorting with compareTo puts nearer locations first, and an unknown -1
 * comes before every real distance: 120, -1, 40 sorts as -1, 40, 120.
 */
package com.renleren.common.utils

import android.location.Location
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** A Location that may carry its distance to another one (-1 when unknown) and its index in a list (-1 when none). */
open class CFLocation : Location, Comparable<CFLocation> {

    @JvmField val distance: Float
    @JvmField val index: Int

    constructor(lat: Double, lng: Double, locationToDistance: Location?, index: Int) : super(PROVIDER) {
        latitude = lat
        longitude = lng
        // The distance is computed from the coordinates just set, in metres, because the location
        // starts out empty.
        distance = locationToDistance?.let { distanceTo(it) } ?: -1f
        this.index = index
    }

    constructor(lat: Double, lng: Double, locationToDistance: Location) : this(lat, lng, locationToDistance, -1)

    constructor(lat: Double, lng: Double) : this(lat, lng, null, -1)

    constructor(location: Location, distance: Float, index: Int) : super(location) {
        this.distance = distance
        this.index = index
    }

    /** A copy of location, with its distance to locationToDistance. */
    constructor(location: Location, locationToDistance: Location) : this(location, location.distanceTo(locationToDistance), -1)

    /**
     * A CFLocation keeps its distance and index; any other Location gets -1 for both.
     */
    constructor(location: Location) : this(location, (location as? CFLocation)?.distance ?: -1f, (location as? CFLocation)?.index ?: -1)

    /** Nearer first. */
    override fun compareTo(other: CFLocation) = distance.compareTo(other.distance)

    companion object {
        const val PROVIDER = "CFLocation"

        // Formats up to six decimals with trailing zeros dropped, and always uses a dot as the
        // separator, whatever the device locale: 1.5 gives "1.5".
        @JvmField
        val DECIMAL_FORMAT = DecimalFormat("0.######", DecimalFormatSymbols(Locale.US))

        /** True when the location was fixed less than [seconds] ago. */
        @JvmStatic
        fun isLocationNewerThan(location: Location, seconds: Int): Boolean = System.currentTimeMillis() - location.time < seconds * 1000L
    }
}
