/*
 * Binds one point into a list tile with title, distance, booking button and a gallery image
 * fetched in the background, and opens the point on tap. Distance is refreshed on every setup
 * call, while the rest is rebound only when the point differs by equality from the one kept in
 * point.
 */
package com.zalletra.places

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import bolts.Task

import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.requests.BookingUiHelper

import kotlin.math.roundToInt

import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Requestable

class NewPoiCell<T : Point>(context: Context) : FrameLayout(context), View.OnClickListener {
    init {
        inflate(context, LAYOUT, this)
        findViewById<View>(R.id.selectorView).setOnClickListener(this)
        tag = this

        // Right padding of 10 dp in pixels, for example density 2.75 gives 27.5, which rounds to
        // 28.
        val dp10 = (10 * ImageUtils.getDensity()).roundToInt()
        setPadding(paddingLeft, paddingTop, dp10, paddingBottom)
    }

    private var point: T? = null

    fun setup(point: T) {
        val samePOI = point == this.point

        findViewById<TextView>(R.id.distance_view).let {
            it.typeface = ResourcesCompat.getFont(it.context, R.font.opensansregular)
            ViewUtils.setVisibleText(it, BasePoiAdapter.distanceToText(point.lastDistance))
        }
        // Same point as before, so only the distance needed updating.
        if (samePOI) return
        this.point = point

        findViewById<TextView>(R.id.title_view).let {
            it.text = point.name
            it.typeface = ResourcesCompat.getFont(it.context, R.font.opensansregular)
        }
        BookingUiHelper.initBookingButton(
            findViewById(R.id.bookable),
            point as Requestable
        )
        point.getFirstGalleryUrlTask(Task.BACKGROUND_EXECUTOR).onSuccess(
            { task ->
                if (this@NewPoiCell.point === point) {
                    UIL.displayImage(task.result, findViewById<ImageView>(R.id.image_view))
                }
            },
            Task.UI_THREAD_EXECUTOR
        )
    }

    companion object {
        const val LAYOUT = R.layout.places_grid_item
    }

    override fun onClick(v: View) {
        // Throws if the tile is clicked before setup has bound a point.
        BasePoiAdapter.openPoint(context, point!!)
    }
}
