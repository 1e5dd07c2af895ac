/*
 * Builds top-to-bottom black gradients for use as container backgrounds, with one color stop per
 * alpha value given.
 */
package com.zalletra.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import kotlin.jvm.JvmStatic

object ShadeHelpers {

    /**
     * Custom drawables that can be used in containers background
     */
    fun shadeDrawable(vararg alphas: Int): GradientDrawable {
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, alphas.map { Color.argb(it, 0, 0, 0) }.toIntArray())
    }

    /**
     * The result is dark at both edges and fully clear across the middle five stops.
     */
    @JvmStatic
    fun getTopBottomShadow() = shadeDrawable(110, 90, 50, 0, 0, 0, 0, 90, 110)
}
