/*
 * Renders one grid cell for a place. The constructor inflates and styles the view once, and setup
 * then binds a point to it, and can run again on each refresh or reuse. Distance and the favourite
 * mark refresh on every setup call, while the other content is rebound only when the point
 * changes. The gallery image and ratings load on background tasks and are applied on the UI thread
 * only if the cell still holds the same point, so a reused cell never shows an old result.
 */
package com.zalletra.places

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import bolts.Continuation
import bolts.Task

import com.renleren.common.extensions.setGone
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.zalletra.MySightPOI
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.favorites.FavoritesManager
import com.zalletra.guest.GuestHelper
import com.zalletra.requests.BookingUiHelper
import com.zalletra.util.RatingHelper

import kotlin.math.roundToInt

import pt.beware.RouteCore.Point
import pt.beware.RouteCore.RatingPoints
import pt.beware.RouteCore.Requestable

class PoiCell<T : Point>(context: Context) : FrameLayout(context), View.OnClickListener {

    companion object {
        val LAYOUT = R.layout.poi_grid_item
    }

    /**
     * Created on first use, which only happens once a non-empty ratings list arrives.
     */
    private val ratingHelper: RatingHelper by lazy {
        findViewById<LinearLayout>(R.id.ratingsContainer).run { RatingHelper(this) }
    }

    /**
     * Null until the first setup call, and compared by equals to decide whether a full rebind is
     * needed.
     */
    private var point: T? = null

    init {
        View.inflate(context, LAYOUT, this)

        // A vertical scrim behind the text. It stays transparent over the top two thirds, then
        // darkens to black at alpha 200 at the bottom, so the text drawn over the photo stays
        // readable.
        findViewById<RelativeLayout>(R.id.shadow).background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(0, 0, 200).map { Color.argb(it, 0, 0, 0) }.toIntArray()
        )

        findViewById<View>(R.id.selectorView).setOnClickListener(this)

        tag = this

        // The title, distance and both icons share the theme colour meant for drawing over images.
        val color = BaseApp.theme().colorOverImage()
        findViewById<TextView>(R.id.title_view).setTextColor(color)
        findViewById<TextView>(R.id.distance_view).setTextColor(color)
        findViewById<ImageView>(R.id.icon).setColorFilter(color)
        findViewById<ImageView>(R.id.route_icon).setColorFilter(color)

        findViewById<TextView>(R.id.title_view).apply {
            typeface = ResourcesCompat.getFont(context, R.font.opensanssemibold)
        }
        findViewById<TextView>(R.id.distance_view).apply {
            typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
        }

        (10 * ImageUtils.getDensity())
                .roundToInt()
                .let { setPadding(it, it, it, 0) }
    }

    fun setup(point: T) {
        // Checked before this.point is replaced. Distance and favourite state can change for the
        // same point, so they are updated before the early return.
        val isSame = point == this.point
        findViewById<TextView>(R.id.distance_view).text = BasePoiAdapter.distanceToText(point.lastDistance)
        findViewById<ImageView>(R.id.fav).visibility = if (FavoritesManager.isFavorite(point)) View.VISIBLE else View.GONE

        if (isSame) return

        this.point = point

        findViewById<TextView>(R.id.title_view).text = point.name

        findViewById<TopIcon>(R.id.top_view).visibility = if (point.isTop) View.VISIBLE else View.GONE

        setRatings(point)
        // The point must also implement Requestable, because the cast throws ClassCastException
        // otherwise.
        BookingUiHelper.initBookingButton(findViewById<BookIcon>(R.id.bookable), point as Requestable)

        // A null icon URL hides the icon view rather than leaving an image from a previous point.
        MySightPOI.iconForPoint(point).also { iconUrl ->
            findViewById<ImageView>(R.id.icon).visibility = if (iconUrl != null) View.VISIBLE else View.GONE
            iconUrl?.also {
                UIL.displayImage(it, findViewById<ImageView>(R.id.icon))
            }
        }

        // The image load is asynchronous; a late result is dropped if the cell has been rebound
        // to another point in the meantime.
        point.getFirstGalleryUrlTask(Task.BACKGROUND_EXECUTOR)
                .onSuccess(Continuation {
                    if (this@PoiCell.point == point) {
                        UIL.displayImage(it.result, findViewById<ImageView>(R.id.image_view))
                    }
                }, Task.UI_THREAD_EXECUTOR)
    }

    private fun setRatings(point: T) {
        // When place ratings are off for the guest, the container is hidden at once and nothing is
        // loaded.
        if (GuestHelper.get().showPlaceRatings()) {
            point.getRatingsTask(Task.BACKGROUND_EXECUTOR)
                    .onSuccess(Continuation {
                        if (this@PoiCell.point == point) {
                            setRating(it.result)
                        }
                    }, Task.UI_THREAD_EXECUTOR)
        } else {
            setRating(null)
        }
    }

    private fun setRating(ratings: List<RatingPoints>?) {
        // A null list and an empty list both hide the container.
        if (ratings.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ratingsContainer).setGone(true)
        } else {
            findViewById<LinearLayout>(R.id.ratingsContainer).visibility = View.VISIBLE

            ratingHelper.setRatings(ratings)
        }
    }

    /**
     * Needs setup to have run first, because with no bound point the !! throws.
     */
    override fun onClick(v: View) = BasePoiAdapter.openPoint(context, point!!)
}
