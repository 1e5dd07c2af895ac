/*
 * Fills agenda rows with EventsCompactListItem views through BasePoiAdapter, which creates the
 * views and binds each event.
 */
package com.zalletra.events

import android.content.Context
import android.view.ViewGroup
import com.zalletra.places.BasePoiAdapter
import pt.beware.RouteCore.Event

/**
 * The agenda's rows, nearest event first once a location is known.
 */
class AgendaAdapter(context: Context, events: MutableList<Event>) : BasePoiAdapter<Event, EventsCompactListItem>(context, events, true) {

    override fun instantiateView(parent: ViewGroup) = EventsCompactListItem(context)

    /**
     * Each setter takes the event; setDistance also takes the position.
     */
    override fun setupView(view: EventsCompactListItem, item: Event, position: Int) {
        with(view) {
            setImage(item)
            setName(item)
            setBooking(item)
            setDistance(item, position)
            setDate(item)
            setTime(item)
            // Qualified to use the adapter's context, since a bare context inside with(view) would
            // be the row's.
            setOnCLick(item, this@AgendaAdapter.context)
        }
    }
}
