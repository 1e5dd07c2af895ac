/*
 * Opens ContentDetailActivity for the one event given at construction whenever a view is clicked,
 * passing it to PlaceIntentBuilder.point before start; the clicked view is ignored.
 */
package com.zalletra.events

import android.content.Context
import android.view.View
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import pt.beware.RouteCore.Event

private class EventHolderSetOnClickListener(
    private val context: Context,
    private val event: Event
) : View.OnClickListener {
    override fun onClick(view: View) {
        PlaceIntentBuilder(context, ContentDetailActivity::class.java)
            .point(event)
            .start()
    }
}
