/*
 * Binds one place into a grid tile with title, distance, booking button and a gallery image
 * fetched in the background, and opens the place on tap. Distance and tile height are set on every
 * setup call, while the rest is rebound only when the point differs by equality from the one last
 * kept.
 */
package com.zalletra.places

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import bolts.Task

import com.renleren.common.RoundedCornerLayout
import com.renleren.common.utils.UIL
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.app.t
import com.zalletra.concierge.utils.Utils
import com.zalletra.requests.BookingUiHelper

import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Requestable

class NewGenericPlacesCell<T : Point>(context: Context) : FrameLayout(context), View.OnClickListener {
    init {
        inflate(context, LAYOUT, this)
        findViewById<View>(R.id.selectorView).setOnClickListener(this)
        tag = this
    }

    /**
     * Last bound point, null until setup runs, so a click before any setup throws.
     */
    private var point: T? = null

    @SuppressLint("SetTextI18n")
    fun setup(point: T, position: Int, itemsCount: Int) {
        val imgLayout = findViewById<RoundedCornerLayout>(R.id.img_background_generic_places)

        // Set before the same-point check because a recycled tile may move between the big and the
        // normal height slot.
        imgLayout.layoutParams.height = when {
            Utils.isBigImageRequired(position, itemsCount) -> { resources.getDimension(R.dimen.poi_big_grid_item_height).toInt() }
            else -> { resources.getDimension(R.dimen.places_grid_item_height).toInt() }
        }

        val samePOI = point == this.point
        findViewById<TextView>(R.id.distance_view).let {
            it.typeface = ResourcesCompat.getFont(it.context, R.font.opensansregular)
            val distanceToText = BasePoiAdapter.distanceToText(point.lastDistance)
            ViewUtils.setVisibleText(it,
                when {
                    // Only the first tile wraps a non-empty distance in the from_your_location
                    // text, filling its %distance% placeholder with the distance.
                    distanceToText.isNotEmpty() && position == 0 -> t("from_your_location").replace("%distance%", distanceToText)
                    else -> distanceToText
                })
        }
        if (samePOI) return
        this.point = point

        findViewById<TextView>(R.id.title_view).let {
            it.text = point.name
            it.typeface = ResourcesCompat.getFont(it.context, R.font.opensansregular)
        }
        // The cast throws if the point does not also implement Requestable.
        BookingUiHelper.initBookingButton(
            findViewById(R.id.bookable),
            point as Requestable
        )
        val imageView = findViewById<ImageView>(R.id.image_view)
        // Clears the old picture so a recycled tile shows none of it while the new URL loads.
        UIL.displayImage(null, imageView)
        // The image is shown on the UI thread only if the cell still holds this same instance,
        // since it may be rebound to another point while the URL loads.
        point.getFirstGalleryUrlTask(Task.BACKGROUND_EXECUTOR).onSuccess(
            { task -> if (this.point === point) UIL.displayImage(task.result, imageView) },
            Task.UI_THREAD_EXECUTOR
        )
    }

    companion object {
        const val LAYOUT = R.layout.places_generic_screen_grid_item
    }

    override fun onClick(v: View) {
        BasePoiAdapter.openPoint(context, point!!)
    }
}
