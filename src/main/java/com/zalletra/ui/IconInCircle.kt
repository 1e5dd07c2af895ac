package com.zalletra.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

import bolts.Task

import com.renleren.common.CFApp
import com.renleren.common.extensions.drawCentered
import com.renleren.common.extensions.tint
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.zalletra.app.AppObservables

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

object IconInCircle {

    /**
     * Synchronous variant: the icon is fetched at the inscribed-square size in pixels, so it fits
     * inside the circle without further scaling.
     */
    fun iconInCircle(iconURL: String, circleSizeDp: Int) =
            iconInCircle(UIL.getImage(iconURL, (IconInCircle.sizeForIconInCircle(circleSizeDp) * ImageUtils.getDensity()).roundToInt()), circleSizeDp)

    fun iconInCircleAsync(iconURL: String, circleSizeDp: Int): Task<BitmapDrawable> {
        // Example: 40dp circle gives sqrt(38²/2) ≈ 26dp, so 78px at density 3.
        val calculatedIconSizeInPx = (IconInCircle.sizeForIconInCircle(circleSizeDp) * ImageUtils.getDensity()).roundToInt()
        // Width and height are equal because the icon must fit a square; a failed load yields a
        // null result, which draws a white placeholder circle.
        return UIL.loadTask(iconURL, calculatedIconSizeInPx, calculatedIconSizeInPx)
                .continueWith { iconInCircle(it.result, circleSizeDp) }
    }

    /**
     * Gets the side of the square that fits inside a circle whose diameter is `diameterDp` less 2dp.
     */
    private fun sizeForIconInCircle(diameterDp: Int) = sqrt((diameterDp - 2).toDouble().pow(2) / 2).toInt()

    /**
     * Creates a Bitmap with the icon, tinted white, centered inside a circle of the theme's color.
     *
     * @param icon the icon to insert. If null, a white circle is drawn in its place.
     * @param diameterDp the size of the circle, in dp.
     */
    private fun iconInCircle(icon: Bitmap?, diameterDp: Int): BitmapDrawable {
        val ppi = ImageUtils.getDensity()
        // Rounded to whole pixels, so the circle bitmap can differ from the exact dp size by up to
        // half a pixel.
        val diameter = (diameterDp * ppi).roundToInt()
        val size = IconInCircle.sizeForIconInCircle(diameterDp)

        // The placeholder uses the same inscribed-square size as a loaded icon, keeping the layout
        // identical.
        val iconFinalSize = icon
                ?: ImageUtils.getCircleBitmap(Math.round(size * ppi), Color.WHITE)

        val croppedCircle = ImageUtils.getCircleBitmap(diameter, AppObservables.currentTheme.colorOverWhite)
        // draw icon in the center of circle
        val compound = croppedCircle.drawCentered(iconFinalSize.tint(Color.WHITE))

        return BitmapDrawable(CFApp.storedContext.resources, compound)
    }
}
