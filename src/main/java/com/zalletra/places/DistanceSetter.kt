package com.zalletra.places

import android.location.Location
import pt.beware.RouteCore.Point

/** Point Mapper to set the Distance */
internal class DistanceSetter(private val location: Location?) : Function1<Point, Unit> {
	override fun invoke(p: Point) {
		// With no known location, the point keeps its previous distance.
		if (location != null) {
			p.setDistanceTo(location)
		}
	}
}
