/*
 * Moves a Google map camera for a subclass that places markers and includes each point in
 * latLngBoundsBuilder. The first initialState shows all points once unless a custom action is set.
 * Bounds and the camera update built from them are cached until clearMarkers resets them.
 * updateMyLocation receives each location of the user; a followed point keeps both in view,
 * otherwise followingUser keeps the camera on the user. Camera moves do nothing while gMap is
 * null.
 */
package com.renleren.common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.location.Location
import android.view.View
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.renleren.common.extensions.dp

/**
 * Camera logic of a Google map that shows points: the first view of them, showing them all,
 * zooming on one, and following the user (alone or with a point) as the location changes.
 * Subclasses include every point they place in latLngBoundsBuilder.
 */
open class MapHelper(private val mapView: View, @JvmField protected val gMap: GoogleMap?) {

    /** Where a marker's bitmap is anchored on its coordinate (u, v as fractions of the bitmap). */
    enum class AnchorPlacement(val u: Float, val v: Float) {
        CENTER(0.5f, 0.5f),
        /**
         * v = 1 puts the bitmap's bottom edge on the coordinate, as for a pin.
         */
        CENTER_BOTTOM(0.5f, 1f)
    }

    class AnchoredBitmap(private val bitmap: Bitmap, private val placement: AnchorPlacement) {
        fun set(options: MarkerOptions): MarkerOptions =
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(placement.u, placement.v)
    }

    /** The zoom used when zooming on a location or following the user. */
    @JvmField protected var userZoom = 16
    /**
     * Whether that first framing is animated or jumps.
     */
    @JvmField protected var animateInitialCamera = true
    /**
     * Cleared by the first initialState, so later calls do nothing.
     */
    @JvmField protected var firstTimeInitialState = true
    @JvmField protected var latLngBoundsBuilder = LatLngBounds.Builder()
    /** Cached bounds of all points; null after a point was added. */
    @JvmField protected var latLngBounds: LatLngBounds? = null
    @JvmField protected var cameraUpdateWithAllPoints: CameraUpdate? = null
    /** Set while showing all points waits for the map view to be laid out. */
    @JvmField var waitingToFocusOnAll = false

    private var initialStateAction: Runnable? = null
    private var followingUser = false
    private var followedPoint: LatLng? = null
    private var myLocation: Location? = null

    fun getContext(): Context = mapView.context

    fun getResources(): Resources = mapView.resources

    /** What the first initialState does instead of showing all points. */
    fun setInitialState(action: Runnable?) {
        initialStateAction = action
    }

    /** Called when the points are placed: the first time, the initial action (or show all points). */
    protected open fun initialState() {
        if (!firstTimeInitialState) return
        firstTimeInitialState = false
        // run() returns Unit, never null, so showAllPoints runs only when no action is set.
        initialStateAction?.run() ?: showAllPoints(animateInitialCamera)
    }

    protected open fun clearMarkers() {
        gMap?.clear()
        // A new builder drops the old points, so the next showAllPoints frames only markers added
        // after the clear.
        latLngBoundsBuilder = LatLngBounds.Builder()
        latLngBounds = null
        cameraUpdateWithAllPoints = null
    }

    private fun move(update: CameraUpdate, animated: Boolean) {
        if (animated) gMap?.animateCamera(update) else gMap?.moveCamera(update)
    }

    /** Frames every point included in latLngBoundsBuilder (waiting for the layout of the map view if needed). */
    fun showAllPoints(animated: Boolean) {
        val bounds = latLngBounds ?: try {
            // Rebuilt bounds need a new camera update, so the cached one is dropped.
            latLngBoundsBuilder.build().also { latLngBounds = it; cameraUpdateWithAllPoints = null }
        } catch (e: IllegalStateException) {
            return // no point was included
        }
        // newLatLngBounds with padding needs a laid-out map, so a zero-size view defers the
        // framing to its next layout; clearing waitingToFocusOnAll before then cancels it.
        if (mapView.width == 0 || mapView.height == 0) {
            waitingToFocusOnAll = true
            CodeUtils.runOnceOnLayoutChange(mapView) { if (waitingToFocusOnAll) showAllPoints(animated) }
            return
        }
        waitingToFocusOnAll = false
        // The 48 dp of padding keeps markers at the edges off the map's border.
        val update = cameraUpdateWithAllPoints ?: CameraUpdateFactory.newLatLngBounds(bounds, dp(48)).also { cameraUpdateWithAllPoints = it }
        move(update, animated)
    }

    /**
     * Always animated; zoom false keeps the current zoom level.
     */
    fun zoomOnLocation(latLng: LatLng, zoom: Boolean) =
        move(if (zoom) CameraUpdateFactory.newLatLngZoom(latLng, userZoom.toFloat()) else CameraUpdateFactory.newLatLng(latLng), true)

    /** While true the camera follows each new location of the user. */
    fun setFollowingUser(following: Boolean) {
        followingUser = following
        if (following) followedPoint = null
        // Starting to follow with a known location moves to it at once instead of waiting for the
        // next location.
        myLocation?.let { if (following) updateMyLocation(it) }
    }

    /** Keeps the point and the user in view as the location changes; null stops it. */
    @JvmOverloads
    fun setFollowingUserAndPoint(point: LatLng?, zoom: Boolean = true) {
        followedPoint = point
        // A null point only clears the point and moves nothing.
        if (point != null) {
            followingUser = false
            val location = myLocation
            // With no location yet, it can only centre on the point.
            if (location == null) zoomOnLocation(point, zoom) else updateMyLocation(location)
        }
    }

    protected open fun updateMyLocation(location: Location) {
        myLocation = location
        val user = LatLng(location.latitude, location.longitude)
        val point = followedPoint
        // A followed point wins over followingUser: the camera frames both the point and the user
        // with 48 dp of padding.
        when {
            point != null -> move(CameraUpdateFactory.newLatLngBounds(LatLngBounds.Builder().include(point).include(user).build(), dp(48)), true)
            followingUser -> zoomOnLocation(user, true)
        }
    }

    /**
     * Empty lifecycle hooks for subclasses to override.
     */
    open fun onStart() {}

    open fun onResume() {}

    open fun onStop() {}
}
