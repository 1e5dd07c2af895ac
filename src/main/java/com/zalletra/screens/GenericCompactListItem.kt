/*
 * A compact list row that inflates its cell layout into itself and fills the title, one image and
 * a booking button from the data it is given. The image and title views are looked up on first
 * use. Because init reads the image view only after inflation, that lookup finds the inflated
 * child.
 */
package com.zalletra.screens

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renleren.common.utils.Image
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.places.BookIcon
import com.zalletra.requests.BookingUiHelper
import pt.beware.RouteCore.Requestable

class GenericCompactListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Resolved lazily on first access. This happens in init, after the layout is inflated, so the
     * lookup succeeds.
     */
    internal val gallery: ImageView by lazy { findViewById<ImageView>(R.id.image) }
    internal val titleView: TextView by lazy { findViewById<TextView>(R.id.title) }

    init {
        LayoutInflater.from(context).inflate(R.layout.simple_content_cell, this, true)
        gallery.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setTitle(title: String?) {
        ViewUtils.setVisibleText(titleView, title)
    }

    fun setImages(images: List<String>?) {
        val safeImages = images ?: emptyList()
        // Only the first URL is loaded. A null or empty list shows a flat gray drawable instead.
        if (safeImages.isNotEmpty()) {
            Image.url(safeImages.first()).placeOn(gallery)
        } else {
            gallery.setImageDrawable(ColorDrawable(Color.GRAY))
        }
    }

    fun setBookable(requestable: Requestable) {
        findViewById<BookIcon>(R.id.book_btn).apply {
            // The booking button from the layout is handed to the helper together with the
            // request, which binds it.
            BookingUiHelper.initBookingButton(this, requestable)
        }
    }

    /**
     * Listeners go to the inner selector view, not to this layout, so taps are handled by that
     * child.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        findViewById<View>(R.id.selectorView).setOnClickListener(l)
    }
}
