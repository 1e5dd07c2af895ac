/*
 * Shows one route as a list row with its photo, name, stop count, time and booking icon. The
 * constructor inflates the row layout into this view. The lazy view lookups only work once that
 * has happened, so init sets the fonts after inflating. Callers fill each part through its own
 * setter, which reads from a Route or Requestable, and click handling goes to an inner selector
 * view.
 */
package com.zalletra.collections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.renleren.common.utils.Log
import com.renleren.common.utils.UIL
import com.zalletra.R
import com.zalletra.app.t
import com.zalletra.places.BookIcon
import com.zalletra.requests.BookingUiHelper
import pt.beware.RouteCore.Requestable
import pt.beware.RouteCore.Route
import kotlin.text.capitalize

class CollectionsCompactListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = CollectionsCompactListItem::class.java.simpleName
    }

    /**
     * These lazy lookups resolve on first access and are only valid after init has inflated the
     * layout; accessing one earlier would find no view.
     */
    private val imageView: ImageView by lazy { findViewById<ImageView>(R.id.image) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.title) }
    private val pointCountView: TextView by lazy { findViewById<TextView>(R.id.point_count) }
    private val timeView: TextView by lazy { findViewById<TextView>(R.id.time) }
    private val bookableView: BookIcon by lazy { findViewById<BookIcon>(R.id.bookable) }
    private val labelPlacesView: TextView by lazy { findViewById<TextView>(R.id.label_places) }

    init {
        LayoutInflater.from(context).inflate(R.layout.new_collections_list_item, this, true)

        // The font is set here rather than in the layout, and only after inflation so that each
        // lazy view already exists.
        titleView.typeface = ResourcesCompat.getFont(titleView.context, R.font.opensansregular)
        pointCountView.typeface = ResourcesCompat.getFont(pointCountView.context, R.font.opensansregular)
        timeView.typeface = ResourcesCompat.getFont(timeView.context, R.font.opensansregular)
        labelPlacesView.typeface = ResourcesCompat.getFont(labelPlacesView.context, R.font.opensansregular)
    }

    fun setTitle(route: Route) {
        titleView.text = route.name
    }

    fun setPointCount(route: Route) {
        pointCountView.text = route.stopCount.toString()
        // The label comes from a translation key and has its first letter capitalized.
        labelPlacesView.text = t("Label_wdaa_contents_numberplaces").capitalize()
    }

    fun setTime(route: Route, position: Int) {
        // An execTime of "00:00" counts as no time, so the time view is removed from layout
        // instead of showing zero.
        if ("00:00" == route.execTime) {
            timeView.visibility = View.GONE
        } else {
            timeView.visibility = View.VISIBLE

            // Only the row at position 0 gets the translated prefix. For example, an execTime of
            // "01:30" there shows the translated label followed by ": 01:30", while every other
            // row shows just "01:30".
            val text = if (position == 0) t("estimated_time") + ": " + route.execTime else route.execTime
            timeView.text = text
        }
    }

    fun setPhoto(route: Route) {
        Log.v(TAG, "->${route.firstGalleryUrl}")
        UIL.displayImage(route.firstGalleryUrl, imageView)
    }

    fun setBookable(requestable: Requestable) {
        BookingUiHelper.initBookingButton(bookableView, requestable)
    }

    /**
     * Listeners go to the selectorView child rather than this layout, so the row itself never
     * receives the listener.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        findViewById<View>(R.id.selectorView).setOnClickListener(l)
    }
}
