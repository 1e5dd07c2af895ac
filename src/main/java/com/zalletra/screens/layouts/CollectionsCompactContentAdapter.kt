/*
 * Binds each collection entry to a compact list row. The entry's original object is treated as a
 * Route, which supplies the row's title, point count, time, photo and booking state. Tapping the
 * row opens the detail screen for that entry.
 */
package com.zalletra.screens.layouts

import android.content.Context
import android.view.ViewGroup

import com.renleren.common.utils.CFArrayAdapter2
import com.zalletra.collections.CollectionsCompactListItem
import com.zalletra.content.Content
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder

import pt.beware.RouteCore.Requestable
import pt.beware.RouteCore.Route

class CollectionsCompactContentAdapter<T : Content<*>>(context: Context, contents: List<T>) :
        CFArrayAdapter2<T, CollectionsCompactListItem>(context, contents) {
    override fun instantiateView(parent: ViewGroup): CollectionsCompactListItem =
            CollectionsCompactListItem(context)

    override fun setupView(view: CollectionsCompactListItem, item: T, position: Int) {
        // The cast throws for any entry whose original object is not a Route, and the same object
        // must also be Requestable for the booking line below.
        val route = item.original as Route

        view.setTitle(route)
        view.setPointCount(route)
        view.setTime(route, position)
        view.setPhoto(route)
        view.setBookable(route as Requestable)

        // The listener is replaced on every bind, so a recycled row always opens the entry it
        // currently shows.
        view.setOnClickListener {
            context.startActivity(
                    PlaceIntentBuilder(context, ContentDetailActivity::class.java)
                            .content(item)
                            .build())
        }
    }
}
