/*
 * Binds one home-menu row's views to a HomeMenuItem and, acting as its own image-loading listener,
 * adds the header's leading icon once that bitmap arrives. The constructor finds the child views,
 * applies fonts, theme text color and header padding, and stores itself as the row's tag. setup
 * sets the name, fills or clears the background, then calls setHeader, which shows or hides the
 * header and requests the icon with this holder as listener. headerIconUrl is the shared state
 * between setHeader and onLoadingComplete, so only the icon most recently asked for is ever
 * applied.
 */
package com.zalletra.home

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ImageLoadingErrorLogger
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.scaleRectToFit
import com.renleren.common.utils.UIL
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

import kotlin.math.roundToInt

class Holder(viewGroup: ViewGroup) : SimpleImageLoadingListener() {

    /**
     * URL of the header icon currently expected, or null when the header is hidden;
     * onLoadingComplete ignores any bitmap whose URI differs.
     */
    private var headerIconUrl: String? = null

    var name: TextView
    var background: ImageView
    var selectorView: View
    var header: TextView

    companion object {
        private val TAG = Holder::class.java.simpleName

        /**
         * Icon edge in pixels is 15 density-independent units times screen density, rounded;
         * density 2.0 gives 30, density 1.5 gives 22.5 which rounds to 23.
         */
        internal val HEADER_ICON_SIZE = (15 * ImageUtils.getDensity()).roundToInt()
    }

    init {

        name = viewGroup.findViewById<TextView>(R.id.itemName).apply {
            typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
            setTextColor(AppObservables.currentTheme.mainTextColor)
        }

        background = viewGroup.findViewById(R.id.background_view)
        selectorView = viewGroup.findViewById(R.id.selectorView)

        header = viewGroup.findViewById<TextView>(R.id.header).apply {
            setTextColor(AppObservables.currentTheme.mainTextColor)
            // Only the bottom padding is replaced, with 10 units scaled by density, for example 30
            // px at density 3.0; the other sides keep their layout values.
            val verticalPadding: Int = (10 * ImageUtils.getDensity()).roundToInt()
            setPadding(paddingLeft, paddingTop, paddingRight, verticalPadding)
            typeface = ResourcesCompat.getFont(context, R.font.opensansbold)
        }

        // The holder is kept on the view group so code holding only the view can get the binding
        // back from its tag.
        viewGroup.tag = this
    }

    private fun setHeader(headerText: String?, headerIcon: String?) {
        // Null, empty or whitespace-only text hides the header and clears the expected URL, so an
        // icon still loading from an earlier call is dropped when it arrives.
        if (headerText.isNullOrBlank()) {
            header.visibility = View.GONE
            headerIconUrl = null
        } else {
            header.visibility = View.VISIBLE
            header.text = headerText
            // The icon comes in onLoadingComplete; until then, or with no icon, the header has none.
            headerIconUrl = headerIcon
            header.setCompoundDrawables(null, null, null, null)
            // A null icon sends no request; otherwise the result comes back to onLoadingComplete
            // or onLoadingFailed.
            headerIcon?.let { UIL.load(it, HEADER_ICON_SIZE, HEADER_ICON_SIZE, this) }
        }
    }

    override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
        // A URI that differs from headerIconUrl belongs to an earlier request and is discarded.
        if (CodeUtils.equals(headerIconUrl, imageUri)) {
            val d = BitmapDrawable(header.resources, loadedImage)

            val iconDrawableOriginal = d.let { Rect(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
            val toRect = HEADER_ICON_SIZE.let { Rect(0, 0, it, it) }

            // Scales the rect in place to fit the icon size.
            scaleRectToFit(iconDrawableOriginal, toRect, false)
            // Compound drawables are drawn using their bounds, so the bounds take the scaled size
            // rather than the bitmap's own.
            d.setBounds(0, 0, iconDrawableOriginal.width(), iconDrawableOriginal.height())

            // SRC_ATOP keeps the icon's alpha shape but paints it in the theme's main text color,
            // matching the header text.
            d.setColorFilter(AppObservables.currentTheme.mainTextColor, PorterDuff.Mode.SRC_ATOP)

            header.setCompoundDrawables(d, null, null, null)
        }
    }

    /**
     * A failure is only logged; the header stays without an icon because setHeader already cleared
     * its drawables.
     */
    override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) = ImageLoadingErrorLogger.log(TAG, imageUri, failReason)

    fun setup(item: HomeMenuItem) = with(item) {
        this@Holder.name.text = this.name

        // A URL takes priority over a resource, a resource of 0 counts as absent, and with neither
        // the background is cleared.
        if (imageUrl != null) {
            UIL.displayImage(imageUrl, background)
        } else if (imageRes != null && imageRes != 0) {
            background.setImageResource(imageRes)
        } else {
            background.setImageDrawable(null)
        }


        setHeader(headerText, headerIcon)
    }

}
