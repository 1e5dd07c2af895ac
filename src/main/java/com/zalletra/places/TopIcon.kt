/*
 * Shows a centred "top" badge: a 15 dp generic category icon on its left, 14 sp text in the
 * theme's colour over images, and the localized Top label, capitalized.
 */
package com.zalletra.places

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.zalletra.R
import com.zalletra.app.BaseApp

import kotlin.math.roundToInt

import pt.beware.common.Localization

class TopIcon(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        setGravity(Gravity.CENTER)
        Image.icon(R.drawable.cat_genericos)
                .square((15 * ImageUtils.getDensity()).roundToInt())
                .placeOn(this, CompoundPlacement.LEFT)
        setTextColor(if (isInEditMode) Color.WHITE else BaseApp.theme().colorOverImage())
        setTypeface(ResourcesCompat.getFont(context, R.font.opensansregular))
        setTextSize(14f)
        // The layout preview gets fixed text and a white colour instead of localization and the
        // theme, and the icon padding of 5 dp is only set in a running app.
        if (isInEditMode) setText("Top") else {
            text = Localization.tf("Label_wdaa_contents_top", "Top").capitalize()
            compoundDrawablePadding = (5 * ImageUtils.getDensity()).roundToInt()
        }
    }
}
