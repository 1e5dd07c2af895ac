/*
 * Shows one place as a list cell: a title with a category icon, the distance, ratings, a top
 * badge, a booking button and a gallery image, and for route points a numbered stop marker with
 * lines above and below it. Inflation calls onFinishInflate, which runs init to apply theme
 * colours, fonts and the click listener. setup then fills the views from a point, and a tap opens
 * that point's detail screen. The image and ratings load on CollectionPlacesAdapter.EXECUTOR and
 * are applied on the UI thread only if the cell still holds the same point, because a recycled
 * cell may have been given another point in the meantime.
 */
package com.zalletra.places

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import bolts.Continuation
import bolts.Task

import com.renleren.common.shapes.ShapeUtils
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.zalletra.MySightPOI
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.guest.GuestHelper
import com.zalletra.requests.BookingUiHelper
import com.zalletra.ui.ShadeHelpers
import com.zalletra.util.RatingHelper
import com.zalletra.util.displayLeftCompoundDrawable

import kotlin.math.roundToInt

import pt.beware.RouteCore.Point
import pt.beware.RouteCore.RatingPoints
import pt.beware.RouteCore.Requestable
import pt.beware.RouteCore.RoutePoint

class SequentialCollectionPlaceView<T : Point> @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * The point bound last. setup compares against it to skip rebinding, and the async callbacks
     * compare against it to drop results that belong to an earlier point.
     */
    internal var point: T? = null
    /**
     * Only created outside edit mode, so the non-null assertions in setRatings hold only in a
     * running app, not in the layout preview.
     */
    private var ratingHelper: RatingHelper? = null
    /**
     * Each lookup runs on first access, which must come after inflation; init is called from
     * onFinishInflate, so the child views exist by then.
     */
    val imageView by lazy { findViewById<ImageView>(R.id.image) }
    val shadowView by lazy { findViewById<View>(R.id.shadow) }
    val titleView by lazy { findViewById<TextView>(R.id.title) }
    val distanceView by lazy { findViewById<TextView>(R.id.distance_view) }
    val bookableView by lazy { findViewById<BookIcon>(R.id.bookable) }
    val selectorView by lazy { findViewById<View>(R.id.selectorView) }
    val top by lazy { findViewById<View>(R.id.top) }
    val lineTop by lazy { findViewById<View>(R.id.line_top) }
    val lineBottom by lazy { findViewById<View>(R.id.line_bottom) }
    val pointNumber by lazy { findViewById<TextView>(R.id.point_number) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    fun init() {
        // The layout editor skips BaseApp's theme and helpers and uses fixed colours so the
        // preview can render.
        shadowView.background = if (isInEditMode) null else ShadeHelpers.getTopBottomShadow()
        val bgColor = if (isInEditMode) Color.RED else BaseApp.theme().colorOverImage()
        distanceView.setTextColor(bgColor)
        titleView.setTextColor(bgColor)
        if (!isInEditMode) ratingHelper = RatingHelper(this)
        titleView.setTypeface(ResourcesCompat.getFont(titleView.context, R.font.opensanssemibold))
        pointNumber.setTypeface(ResourcesCompat.getFont(pointNumber.context, R.font.opensanssemibold))
        // Only the selector view takes taps, and they go to onClick.
        selectorView.setOnClickListener(this)

        val colorOverWhite = if (isInEditMode) Color.RED else BaseApp.theme().colorOverWhite()
        val colorOverBright = if (isInEditMode) Color.WHITE else BaseApp.theme().colorOverColorOverWhite()
        pointNumber.background = ShapeUtils.shapeDrawable(OvalShape(), colorOverWhite)
        lineTop.setBackgroundColor(colorOverWhite)
        lineBottom.setBackgroundColor(colorOverWhite)
        pointNumber.setTextColor(colorOverBright)
    }

    fun setup(point: T) {
        // Equality uses the point's ==. The distance is still refreshed for the same point, since
        // it can change, but everything after the early return runs only for a different point.
        val samePoint = (point == this.point)//Don't update if it already has this point

        distanceView.text = BasePoiAdapter.distanceToText(point.lastDistance)
        if (samePoint) return

        this.point = point
        setIcon(point)
        titleView.text = point.name

        setRatings(point)

        top.visibility = if (point.isTop) View.VISIBLE else View.GONE
        // The point must also implement Requestable, otherwise this cast throws.
        BookingUiHelper.initBookingButton(bookableView, point as Requestable)

        if(point is RoutePoint) {
            // stopNumber counts from zero and the label counts from one, so stopNumber 0 shows
            // "1".
            val stopNumber = point.stopNumber+1
            val text: String = java.lang.String.format("%s", stopNumber)
            pointNumber.text = text
            pointNumber.visibility = View.VISIBLE

            // The first stop hides the line above it, the last stop hides the line below it, and a
            // middle stop shows both lines.
            if(stopNumber == 1) {
                lineTop.visibility = View.GONE
                lineBottom.visibility = View.VISIBLE
            } else {
                if(point.isLast) {
                    lineTop.visibility = View.VISIBLE
                    lineBottom.visibility = View.GONE
                }else{
                    lineTop.visibility = View.VISIBLE
                    lineBottom.visibility = View.VISIBLE
                }
            }
        }

        // A null URL clears the image, so a reused cell doesn't keep the previous place's picture.
        point.getFirstGalleryUrlTask(CollectionPlacesAdapter.EXECUTOR).onSuccess(Continuation<String, Any?> { task ->
            if (this@SequentialCollectionPlaceView.point != point) return@Continuation null
            val url = task.result
            if (url != null) UIL.displayImage(url, imageView)
            else imageView.setImageDrawable(null)
            null
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * When place ratings are turned off, the ratings are cleared right away. Otherwise they load
     * asynchronously and are dropped if the cell has moved on to another point.
     */
    fun setRatings(point: T) {
        if (!GuestHelper.get().showPlaceRatings()) {
            ratingHelper!!.setRatings(null)
        } else {
            point.getRatingsTask(CollectionPlacesAdapter.EXECUTOR).onSuccess(Continuation<ArrayList<RatingPoints>, Any?> { task: Task<ArrayList<RatingPoints>> ->
                if (this@SequentialCollectionPlaceView.point != point) return@Continuation null
                ratingHelper!!.setRatings(task.result)
                null
            }, Task.UI_THREAD_EXECUTOR)
        }
    }

    fun setIcon(point: T) {
        val drawableId = MySightPOI.iconForPoint(point)
        // The icon is 20 by 15 dp in pixels; at density 2.0 that gives 40 by 30.
        val width = (20 * ImageUtils.getDensity()).roundToInt()
        val height = (15 * ImageUtils.getDensity()).roundToInt()
        displayLeftCompoundDrawable(drawableId, width, height, titleView, -1)
    }

    companion object {
        var LAYOUT: Int = R.layout.collection_place_cell
        private set
    }

    override fun onClick(v: View) {
        // Opens the detail activity for the bound point. A tap before setup has run does nothing.
        if (point != null) PlaceIntentBuilder(context, ContentDetailActivity::class.java).routePoint(point!!).start()
    }


}
