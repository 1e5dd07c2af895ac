/*
 * Called after a location change: reloads all nearby points on a background dispatcher, re-sorts
 * the existing adapter for the new location, rebuilds the map options, then asks the hosting
 * activity to redraw its map. Unlike fetchNearbyPoints, it reuses placesAdapter and listView
 * rather than calling initListView.
 */
package com.zalletra.screens

import android.location.Location
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.MapItem
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.OnPointClick
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.RCMapOptions

internal suspend fun NearbyListFragment.refreshNearbyPoints(location: Location) {
    nearbyList = withContext(Dispatchers.Default) { NearByPoint.getAll() }
    placesAdapter.updateObjectLocations(location)
    placesAdapter.sort()
    placesAdapter.notifyDataSetChanged()
    // listView.adapter may be null, in which case this second notify is skipped.
    listView.adapter?.notifyDataSetChanged()
    mapOptions = RCMapOptions().displayPoints(nearbyList).apply {
        clickListener(object : OnPointClick() {
            override fun mapItemClicked(p: MapItem) {
                PlaceIntentBuilder(activity!!, ContentDetailActivity::class.java).point(p as Point).start();
            }
        })
    }
    (activity as? GenericActivity)?.updateMap()
}
