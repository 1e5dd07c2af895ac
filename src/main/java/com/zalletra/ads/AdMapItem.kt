/*
 * Adapts a name and fixed coordinates into a map item for the route map bridge; it always reports
 * a location and has no title.
 */
package com.zalletra.ads

import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge

class AdMapItem(private val name: String, val lat: Double, val lng: Double) : BaseRouteCoreGoogleMapBridge.MapItem {
    override fun getName() = name

    override fun hasLocation() = true

    override fun getItemLatitude(): Double = lat

    override fun getItemLongitude(): Double = lng

    override fun getTitle(): Nothing? = null
}
