/*
 * Builds the top of a detail screen: a gallery, with the title, subtitle lines and a round button
 * laid over its bottom edge. The text block has a dark gradient behind it so the white text stays
 * readable on any photo. Callers fill it through setTitle, setPointSubtitle/addSubtitle and
 * setButton/hideButton. While the screen scrolls, setScrollStateRatio fades out the texts and the
 * button.
 */
package com.zalletra.content

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.renleren.common.widgets.GalleryPlus
import com.zalletra.R
import com.zalletra.app.AppObservables
import kotlin.math.roundToInt

/**
 * The top of a detail screen: the gallery, with the title, the subtitles (distance, dates…) and a
 * round button (favourite or category icon) over its bottom edge.
 */
class PlaceHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Turns dp into pixels with rounding, e.g. 16 dp at density 2.75 gives 44 px.
     */
    private fun dp(value: Int) = (value * ImageUtils.density).roundToInt()

    /**
     * Its height follows from the 0.75 aspect ratio, and a dark grey background shows until images
     * load.
     */
    val galleryView = GalleryPlus(context).apply {
        galleryView.scaleUp()
        setAspectRatio(0.75)
        setBackgroundColor(Color.DKGRAY)
    }

    private val titleView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 22f
        typeface = ResourcesCompat.getFont(context, R.font.opensanssemibold)
    }

    private val subtitles = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    private val texts = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // 80 dp of right padding keeps the text clear of the 56 dp button and its 16 dp margin (72
        // dp in all).
        setPadding(dp(16), dp(40), dp(80), dp(16))
        // 160/255 black at the bottom fades to transparent at the top of the text block.
        background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(Color.argb(160, 0, 0, 0), Color.TRANSPARENT))
        addView(titleView)
        addView(subtitles)
    }

    /**
     * Visible at start; callers show it with setButton or remove it with hideButton.
     */
    val button = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPadding(dp(12), dp(12), dp(12), dp(12))
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // The theme colour is read once, when the view is built, so later theme changes do not
            // reach it.
            setColor(AppObservables.currentTheme.mainColor)
        }
    }

    init {
        addView(galleryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(texts, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // 56 dp circle, 16 dp in from the right and bottom edges.
        addView(button, LayoutParams(dp(56), dp(56), Gravity.BOTTOM or Gravity.END).apply { setMargins(0, 0, dp(16), dp(16)) })
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /**
     * Also makes the button visible again after hideButton.
     */
    fun setButton(drawable: Drawable, listener: OnClickListener) {
        button.visibility = View.VISIBLE
        button.setImageDrawable(drawable)
        button.setOnClickListener(listener)
    }

    fun hideButton() {
        button.visibility = View.GONE
    }

    /** The first subtitle line; null leaves it out. */
    fun setPointSubtitle(subtitle: String?) {
        // Inserted at index 0, so it goes above any lines added before it; each call adds another
        // line.
        if (subtitle != null) subtitles.addView(subtitleView(null, subtitle), 0)
    }

    /** One more subtitle line, with the icon of the given URL when there is one. */
    fun addSubtitle(iconUrl: String?, text: String) {
        subtitles.addView(subtitleView(iconUrl, text))
    }

    private fun subtitleView(iconUrl: String?, text: String) = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        // The 16×16 dp icon is left out when there is no URL, and the text then starts at the left
        // edge.
        if (iconUrl != null) addView(ImageView(context).also { UIL.displayImage(iconUrl, it) }, dp(16), dp(16))
        addView(TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
        })
    }

    /** 0 when the header is in full view, 1 when it has scrolled under the nav bar: the texts fade out. */
    fun setScrollStateRatio(ratio: Float) {
        // Texts and button fade together, e.g. a ratio of 0.25 gives alpha 0.75.
        texts.alpha = 1 - ratio
        button.alpha = 1 - ratio
    }
}
