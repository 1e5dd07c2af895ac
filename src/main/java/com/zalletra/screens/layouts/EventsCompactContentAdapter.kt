/*
 * Binds event content to compact event rows and keeps each event's distance in line with a chosen
 * location. setupView casts each item's original object to Event and passes it to the row's
 * setters. updateObjectLocations writes a distance into every event object but notifies no
 * observer, so rows show new distances only when they are next bound.
 */
package com.zalletra.screens.layouts

import android.content.Context
import android.location.Location
import android.view.ViewGroup

import com.renleren.common.utils.CFArrayAdapter2
import com.renleren.common.utils.Log
import com.zalletra.common.LocationManager
import com.zalletra.content.Content
import com.zalletra.events.EventsCompactListItem

import pt.beware.RouteCore.Event

class EventsCompactContentAdapter(context: Context, val contents: List<Content.EventContent>):
        CFArrayAdapter2<Content.EventContent, EventsCompactListItem>(context, contents) {

    override fun instantiateView(parent: ViewGroup): EventsCompactListItem {
        return EventsCompactListItem(context)
    }

    override fun setupView(view: EventsCompactListItem, item: Content.EventContent, position: Int) {
        val event = item.original as Event
        with(view) {
            setImage(event)
            setName(event)
            setBooking(event)
            setDistance(event, position)
            setDate(event)
            setTime(event)
            setOnCLick(event, this@EventsCompactContentAdapter.context)
        }
    }

    /**
     * Defaults to the currently selected location. When there is none, it logs and leaves every
     * distance as it was.
     */
    fun updateObjectLocations(location: Location? = LocationManager.manager.currentSelectedLocation) {
        if (location == null) {
            Log.d("PLACES", "updateObjectLocations: No location")
            return
        }

        Log.d("PLACES", "Update object location for ${location.latitude} lon ${location.longitude}")
        // This walks the list given to the constructor, so every event is updated, whether or not
        // it is currently shown.
        this.contents.forEach({
            (it.original as Event).setDistanceTo(location)
        })
    }


}
