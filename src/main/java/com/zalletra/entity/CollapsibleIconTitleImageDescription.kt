/*
 * Builds a collapsible row with a title, an optional icon and an expand/shrink arrow, above a
 * section that holds a description, an image gallery and a URL. The description, multimedia and
 * url setters each record in a flag whether their content is present. They then call
 * setDisplaysDetails, which shows the arrow only while at least one flag is true.
 * setDetailsVisible shows or hides the expandable section and sets the arrow's selected state.
 * That state switches the arrow between its two drawables. Child views are looked up by id on
 * every call, after init inflates the layout into this view.
 */
package com.zalletra.entity

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.MSDrawable
import com.renleren.common.utils.scaleRectToFit
import com.renleren.common.utils.UIL
import com.renleren.common.utils.UrlUtils
import com.renleren.common.widgets.GalleryPlus
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.ui.IconInCircle

import kotlin.collections.listOfNotNull
import kotlin.math.floor
import kotlin.math.roundToInt

class CollapsibleIconTitleImageDescription @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    //region Ivars

    private var hasDesc = false
    /**
     * hasMultimedia, hasUrl and hasDesc are each written only by their own setter and read only by
     * setDisplaysDetails.
     */
    private var hasMultimedia = false
    private var hasUrl = false
    //endregion

    init {
        orientation = LinearLayout.VERTICAL
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which is why the later findViewById calls on this can find them.
        View.inflate(context, R.layout.facilities_item2, this)

        // Theme and drawable setup is skipped in the layout editor preview.
        if (!isInEditMode) {
            BaseApp.theme().setupTitle(findViewById<TextView>(R.id.title_view))
            findViewById<TextView>(R.id.title_view).setTextColor(AppObservables.currentTheme.mainTextColor)

            // The selected state, driven by isOpen, swaps the arrow_expand image for arrow_shrink.
            val expand = MSDrawable(context).normalRes(R.drawable.arrow_expand).selectedRes(R.drawable.arrow_shrink).build()
            findViewById<ImageView>(R.id.arrow_view).setColorFilter(BaseApp.theme().colorOverWhite())
            findViewById<ImageView>(R.id.arrow_view).setImageDrawable(expand)

        }
        // Gallery: full screen width, 3:5 aspect
        val galleryPlus = findViewById<GalleryPlus>(R.id.gallery_plus)
        val lp = galleryPlus.layoutParams
        lp.width = this.resources.displayMetrics.widthPixels
        // A display 1080 px wide gives a gallery height of floor(1080 * 3 / 5) = 648 px.
        lp.height = floor(lp.width.toDouble() * 3 / 5).toInt()
        galleryPlus.layoutParams = lp
        galleryPlus.galleryView.scaleUp()
        galleryPlus.hideIfEmpty = true
    }

    //region Assembly

    var title: CharSequence?
        get() = findViewById<TextView>(R.id.title_view).text
        set(title) {
            findViewById<TextView>(R.id.title_view).text = title
        }

    var description: CharSequence?
        get() = findViewById<TextView>(R.id.description_view).text
        set(description) {
            // A blank description such as "  " counts as absent, so the description view is hidden
            // and the flag stays false.
            hasDesc = description != null && !description.isBlank()
            if (description != null && !description.isBlank()) {
                BaseApp.theme().setupBodyWithLinks(findViewById<TextView>(R.id.description_view), description)
                findViewById<TextView>(R.id.description_view).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.description_view).visibility = View.GONE
            }
            setDisplaysDetails()
        }

    @JvmOverloads
    fun icon(url: String?, addCircle: Boolean = false): CollapsibleIconTitleImageDescription {
        // A null url goes to icon(null), which leaves whatever compound drawable the title already
        // has.
        url ?: return icon(null as Drawable?)
        return if (addCircle) {
            icon(IconInCircle.iconInCircle(url, 40))
        } else {
            // If no bitmap comes back, the drawable is null and the current icon is kept.
            val bitmap = UIL.getImage(url)
            val bitmapDrawable = if (bitmap != null) BitmapDrawable(resources, bitmap) else null
            icon(bitmapDrawable)
        }
    }

    fun icon(icon: Drawable?): CollapsibleIconTitleImageDescription {
        if (icon != null) {
            // The box is 32 dp in pixels, for example 64 px at density 2. rcRatio is fitted
            // against it, and the fitted size becomes the bounds.
            val size = (32 * ImageUtils.getDensity()).roundToInt()
            val rcRatio = Rect(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            val rcScaled = Rect(0, 0, size, size)
            scaleRectToFit(rcRatio, rcScaled, false)

            // setCompoundDrawables uses the bounds already set on the drawable, so they must be
            // set before this call.
            icon.setBounds(0, 0, rcRatio.width(), rcRatio.height())

            findViewById<TextView>(R.id.title_view).setCompoundDrawables(icon, null, null, null)
        }
        return this
    }

    fun multimedia(url: String?): CollapsibleIconTitleImageDescription {
        // A null url becomes an empty list, so hasMultimedia becomes false.
        return multimedia(listOfNotNull(url).toList())
    }

    fun multimedia(urls: Collection<String>): CollapsibleIconTitleImageDescription {
        hasMultimedia = !urls.isEmpty()

        findViewById<GalleryPlus>(R.id.gallery_plus).setupWithUrlList(urls)
        setDisplaysDetails()
        return this
    }


    fun url(url: String?) {
        val urlDesplayed = UrlUtils.simplifyUrlForDisplay(url)
        // A null or blank simplified URL hides the URL view.
        hasUrl = urlDesplayed != null && !urlDesplayed.isBlank()
        val urlView = findViewById<TextView>(R.id.url_view)

        if (hasUrl) {
            urlView.visibility = View.VISIBLE
            urlView.text = urlDesplayed
            // The click opens the full url, not the shortened text that is displayed.
            urlView.setOnClickListener { UrlUtils.tryAll(urlView.context, url) }
        } else {
            urlView.visibility = View.GONE
            // Clearing the text and listener ensures a reused row keeps no stale link.
            urlView.text = null
            urlView.setOnClickListener(null)
        }

        setDisplaysDetails()
    }

    //endregion

    private fun setDisplaysDetails() {
        findViewById<ImageView>(R.id.arrow_view).visibility = if (hasDesc || hasMultimedia || hasUrl) VISIBLE else GONE
    }

    private fun isOpen(open: Boolean) {
        findViewById<ImageView>(R.id.arrow_view).isSelected = open
    }

    fun setDetailsVisible(detailsVisible: Boolean): CollapsibleIconTitleImageDescription {
        // This does not read the content flags; the section opens even when the arrow is hidden.
        findViewById<LinearLayout>(R.id.expandable).visibility = if (detailsVisible) VISIBLE else GONE
        isOpen(detailsVisible)
        return this
    }
}
