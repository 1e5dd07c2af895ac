/*
 * Holds display data for points as a sealed type with two variants that carry the same fields. A
 * when over PointVM can tell the variants apart exhaustively, while the shared properties are read
 * through the base type.
 */
package com.zalletra.places

import bolts.Task

import pt.beware.RouteCore.RCLocation

sealed class PointVM {
    class PlacesUpdateLocationFailed(cause: Throwable) : Exception(cause)

    abstract val location: RCLocation
    /**
     * Mutable, so a point's distance can change without building a new instance.
     */
    abstract var distance: Float?
    abstract val firstPosition: Boolean
    abstract val pointId: Int
    abstract val title: String
    abstract val requestTypeId: Int
    abstract val firstGalleryUrlTask: bolts.Task<String>

    /**
     * Equality and hashCode include the task object, so two points with equal data but different
     * tasks are unequal.
     */
    data class GenericPoint(
            override val pointId: Int,
            override val title: String,
            override var distance: Float?,
            override val requestTypeId: Int,
            override val firstGalleryUrlTask: Task<String>,
            override val location: RCLocation,
            override val firstPosition: Boolean
    ) : PointVM()

    data class GenericPointBig(
            override val pointId: Int,
            override val title: String,
            override var distance: Float?,
            override val requestTypeId: Int,
            override val firstGalleryUrlTask: Task<String>,
            override val location: RCLocation,
            override val firstPosition: Boolean
    ) : PointVM()

}
