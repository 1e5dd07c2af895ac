/*
 * Orders points by their last measured distance, ascending; any element that is not a Point fails
 * the cast.
 */
package com.zalletra.places

import pt.beware.RouteCore.Point
import java.util.Comparator
import kotlin.comparisons.compareValues

class DistanceComparator<T> : Comparator<T> {
	override fun compare(first: T, second: T): Int = compareValues((first as Point).lastDistance, (second as Point).lastDistance)
}
