/*
 * Builds the placeholder shown when a list has no rows: a FrameLayout that centers a themed,
 * semibold 20sp TextView, with an optional image drawn above the text. The outer view gets
 * RecyclerView.LayoutParams, so it can be returned directly as a RecyclerView item.
 */
package com.zalletra.guestassistant.commonui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.zalletra.app.AppObservables
import com.zalletra.common.R

import kotlin.math.roundToInt

fun makeTextViewForEmpty(text: String, context: Context, height: Int = MATCH_PARENT, image: Image? = null): View {
    return FrameLayout(context).apply {
        addView(
            TextView(context).apply {
                this.text = text
                // The theme color is read once, when the view is built.
                setTextColor(AppObservables.currentTheme.mainTextColor)
                gravity = Gravity.CENTER
                textSize = 20f
                // Converts 10dp to pixels; for example, a density of 2.0 gives 20px between the
                // image and the text.
                compoundDrawablePadding = (10 * ImageUtils.getDensity()).roundToInt()
                typeface = ResourcesCompat.getFont(context, R.font.opensanssemibold)
                image?.placeOn(this, CompoundPlacement.TOP)
            },
            FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
                setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            }
        )
        // The default MATCH_PARENT makes the placeholder fill the RecyclerView's height, which
        // keeps the text centered in the empty list.
        layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, height)
    }
}

/**
 * Takes its context from the parent and keeps the default MATCH_PARENT height.
 */
fun makeTextViewForEmpty(text: String, parent: ViewGroup, image: Image? = null): View {
    return makeTextViewForEmpty(text, parent.context, image = image)
}
