/*
 * Extends CFLocation with an optional stop point, and offers a helper that finds the centre of a
 * set of points. Constructors either pass a distance straight to CFLocation or compute it with
 * Location.distanceTo, using -1 when there is no second location. Through delegation, every
 * constructor sets the stop. toString reads the stop and the distance to choose between a
 * bracketed description and a plain lat,lng pair.
 */
package pt.beware.RouteCore

import android.location.Location
import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.Log

/**
 * Like a CFLocation, but with optional properties `stop`, `distance` and `index`.
 */
open class RCLocation : CFLocation {

    companion object {
        private val TAG = RCLocation::class.java.simpleName

        @JvmStatic
        fun getCenterOfPoints(locations: Collection<Point>): Location {
            // Bounds start at opposite extremes so the first point sets all four; the negated
            // MAX_VALUE is needed because Double.MIN_VALUE is the smallest positive value.
            var minLat = Double.MAX_VALUE
            var minLng = Double.MAX_VALUE
            var maxLat = -Double.MAX_VALUE
            var maxLng = -Double.MAX_VALUE
            for (l in locations) {
                Log.d(TAG, "${l.lat},${l.lng}")
                maxLat = Math.max(maxLat, (l.lat))
                minLat = Math.min(minLat, (l.lat))
                maxLng = Math.max(maxLng, (l.lng))
                minLng = Math.min(minLng, (l.lng))
            }
            Log.d(TAG, "${(maxLat + minLat) / 2},${(maxLng + minLng) / 2}")
            // Gives the middle of the bounding box, not the mean: latitudes 10, 12 and 20 give 15.
            // With no points, each sum of extremes is 0, so the result is 0,0.
            return CFLocation((maxLat + minLat) / 2, (maxLng + minLng) / 2)
        }
    }

    @JvmField val stop: Point?

    /** Distance in meters between this location and another. */
    @JvmOverloads
    constructor(location1: Location, point: Point?, location2: Location? = null) : this(location1, point, if (location2 != null) location1.distanceTo(location2) else -1f)

    /** Distance in meters between this location and another. */
    @JvmOverloads
    constructor(location: Location, stop: Point?, distance: Float, index: Int = -1) : super(location, distance, index) {
        this.stop = stop
    }

    /** Same as [Point.location] but with index and distance*/
    @JvmOverloads
    constructor(stop: Point, location: Location, index: Int = -1) : this(stop.location, stop, stop.location.distanceTo(location), index)

    /** Pastes information over [CFLocation] */
    constructor(lat: Double, lng: Double, locationToDistance: Location?, index: Int) : super(lat, lng, locationToDistance, index) {
        this.stop = null
    }

    constructor(lat: Double, lng: Double, point: RoutePoint?) : super(lat, lng) {
        this.stop = point
    }


    /**
     * Uses the first constructor with no second location, so the distance becomes -1.
     */
    constructor(l: Location) : this(l, null)

    constructor(lat: Double, lng: Double, loc: Location) : super(lat, lng, loc) {
        this.stop = null
    }

    constructor(lat: Double, lng: Double) : super(lat, lng) {
        this.stop = null
    }

    override fun toString(): String {
        val format = CFLocation.DECIMAL_FORMAT
        val desc = format.format(latitude) + "," + format.format(longitude)

        // A stop or a known distance gives the bracketed form, where the stop number appears only
        // for a RoutePoint and the distance only when above -1.
        return if (stop != null || distance != -1f) {
            "[RCLoc $desc" +
                    (if (stop !is RoutePoint) "" else "  S ${stop!!.stopNumber}") +
                    (if (distance > -1) "  D ${format.format(distance)}" else "") +
                    "]"
        } else desc
    }
}
