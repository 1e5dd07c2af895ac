/*
 * Lays out a vertical block of a title, an optional image and body text with links. Init adds a
 * top padding of 20 density-scaled units and inflates the layout. It then gives every inflated
 * child the activity horizontal margin on both sides and applies the theme's title styling. bind
 * fills in the content afterwards.
 */
package com.zalletra.collections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.zalletra.R
import com.zalletra.app.BaseApp
import kotlin.math.roundToInt

class TitleImageDescription @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val hMargin = context.resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)

    init {
        orientation = VERTICAL

        // Converts 20 dp to pixels, for example 20 × 2.0 density gives 40 px. The other three
        // paddings are kept as they are.
        val roundToInt = (20 * ImageUtils.getDensity()).roundToInt()
        this.setPadding(paddingLeft, roundToInt, paddingRight, paddingBottom)

        LayoutInflater.from(context).inflate(R.layout.title_rounded_image_description, this, true)

        // The cast to LinearLayout params holds because every child here was inflated into this
        // LinearLayout.
        for (i in 0..childCount - 1) {
            val childAt = getChildAt(i)
            val params = childAt.layoutParams as LayoutParams
            params.leftMargin = hMargin
            params.rightMargin = hMargin
        }

        BaseApp.theme().setupTitle(findViewById(R.id.title))
    }

    fun bind(title: String, imageUrl: String?, body: String) {

        findViewById<TextView>(R.id.title).text = title

        // A null URL hides the image. Otherwise the image is set to VISIBLE again so that a hide
        // from an earlier bind does not stick.
        if (imageUrl == null) {
            findViewById<ImageView>(R.id.image).setGone(true)
        } else {
            findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            UIL.displayImage(imageUrl, findViewById(R.id.image))
        }

        BaseApp.theme().setupBodyWithLinks(findViewById(R.id.text), body)
    }
}
