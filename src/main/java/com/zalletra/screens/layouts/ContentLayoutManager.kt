/*
 * Chooses the RecyclerView adapter for a content screen. Each list-specific CFArrayAdapter2 is
 * wrapped in an AdapterConverter, so callers only ever see BasicViewHolder adapters. The expanded
 * form uses one generic adapter for every content type. The compact form picks an adapter from the
 * inherited contentType, and sorts events by start date first.
 */
package com.zalletra.screens.layouts

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalletra.content.Content
import com.zalletra.places.NewPlacesContentAdapter
import com.zalletra.screens.GenericContentFragment
import com.zalletra.screens.model.AppView

import pt.beware.RouteCore.Event

open class ContentLayoutManager<T: Content<*>>(root: ViewGroup, appView: AppView, fragment: GenericContentFragment): LayoutManager<T>(root, appView, fragment) {

    override fun getExpandedAdapter(
        contents: List<T>,
        showTitles: Boolean
    ): RecyclerView.Adapter<BasicViewHolder> = AdapterConverter(GenericExpandedContentAdapter(context, contents, showTitles))

    override fun getCompactAdapter(contents: List<T>, showTitles: Boolean): RecyclerView.Adapter<BasicViewHolder> = when(contentType) {
        // The list casts are unchecked, so contentType must agree with the real item type.
        // Otherwise the failure only appears later, when an item is read.
        ContentType.IsEvents -> AdapterConverter(EventsCompactContentAdapter(context, (contents as List<Content.EventContent>).sortByDate()))
        ContentType.IsPlaces -> AdapterConverter(NewPlacesContentAdapter(context, contents as List<Content.PlaceContent>))
        ContentType.IsCollections -> AdapterConverter(CollectionsCompactContentAdapter(context, contents))
        else -> AdapterConverter(GenericCompactContentAdapter(context, contents))
    }

    /**
     * Returns a new list and leaves the input untouched. For example, start dates [null, 5, 3]
     * sort to [3, 5, null]. Two events without dates compare as equal, and because sortedWith is
     * stable they keep their original order.
     */
    private fun List<Content.EventContent>.sortByDate(): List<Content.EventContent> {
        // Events without a start date go last
        return sortedWith(Comparator { first, second ->
            val dateFirst = (first.original as Event).startDate
            val dateSecond = (second.original as Event).startDate
            if (dateFirst != null && dateSecond != null) {
                dateFirst.compareTo(dateSecond)
            } else {
                if (dateFirst != null) {
                    -1
                } else if (dateSecond != null) {
                    1
                } else {
                    0
                }
            }
        })
    }
}
