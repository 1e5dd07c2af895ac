/*
 * Builds small bitmap icons: a stroked ring sized from a dp value, and a colored circle with a
 * white-tinted bitmap centered on it.
 */
package com.zalletra.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.renleren.common.extensions.drawCentered
import com.renleren.common.extensions.tint
import com.renleren.common.utils.ImageUtils
import kotlin.math.roundToInt

class IconMaker private constructor() : BaseIconMaker() {

    companion object {
        fun getConcentricCircles(pointSizeDp: Int, @ColorInt colorOutside: Int): Bitmap {
            val pw = (pointSizeDp * density).toInt()
            val outerRadius = 3 * ImageUtils.getDensity()
            // Extra 3dp margin keeps the stroke, which extends half its width past the radius,
            // inside the bitmap: with pw 20px at 2x density, size is 26 and radius 10, so the 4px
            // stroke reaches 12px within the 13px half-width.
            val size = pw + outerRadius.roundToInt()
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val radius = pw / 2
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            // The stroke width is rounded to whole pixels.
            paint.strokeWidth = (2 * ImageUtils.getDensity()).roundToInt().toFloat()
            paint.isAntiAlias = true
            paint.color = colorOutside
            canvas.drawCircle((size / 2).toFloat(), (size / 2).toFloat(), radius.toFloat(), paint)
            return bitmap
        }

        /** Wraps bitmap with colored circle. */
        @JvmStatic
        fun wrapWithCircle(circleColor: Int, inputBitmap: Bitmap?, dp: Int): Bitmap {
            val circleBitmap = ImageUtils.getCircleBitmap((dp * ImageUtils.getDensity()).roundToInt(), circleColor)
            // A null input yields the plain circle alone.
            inputBitmap?.tint(Color.WHITE)?.let { circleBitmap.drawCentered(it) }
            return circleBitmap
        }

    }
}
