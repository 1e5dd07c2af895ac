/*
 * Styles a TextView as a section heading with a semibold font, black text and density-scaled
 * padding; sectionView creates a new TextView and applies the same styling.
 */
package com.zalletra.guestassistant.commonui

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.renleren.common.utils.ImageUtils
import com.zalletra.common.R

import kotlin.math.roundToInt

fun TextView.formattedAsSectionView(): TextView {
    typeface = ResourcesCompat.getFont(context, R.font.opensanssemibold)
    // The padding is 25dp on the left and right and 10dp on the top and bottom; for example, a
    // density of 3.0 gives 75px and 30px.
    setPadding(
        (25 * ImageUtils.getDensity()).roundToInt(),
        (10 * ImageUtils.getDensity()).roundToInt(),
        (25 * ImageUtils.getDensity()).roundToInt(),
        (10 * ImageUtils.getDensity()).roundToInt()
    )
    setTextColor(Color.BLACK)
    return this
}

fun sectionView(context: Context): TextView = TextView(context).formattedAsSectionView()
