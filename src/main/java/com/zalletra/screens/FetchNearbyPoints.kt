/*
 * Loads all nearby points on a background dispatcher, then sets up the list view, builds map
 * options that show those points, and asks the hosting activity to redraw its map. The list is
 * assigned before initListView runs, and mapOptions before updateMap.
 */
package com.zalletra.screens

import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.MapItem
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.OnPointClick
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.RCMapOptions

internal suspend fun NearbyListFragment.fetchNearbyPoints() {
    nearbyList = withContext(Dispatchers.Default) { NearByPoint.getAll() }
    initListView()
    mapOptions = RCMapOptions().displayPoints(nearbyList).apply {
        clickListener(object : OnPointClick() {
            override fun mapItemClicked(p: MapItem) {
                // A tap on a map item opens the detail screen for it; the item must be a Point and
                // the fragment must still have an activity.
                PlaceIntentBuilder(activity!!, ContentDetailActivity::class.java).point(p as Point).start();
            }
        })
    }
    (activity as? GenericActivity)?.updateMap()
}
