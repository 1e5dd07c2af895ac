/*
 * Draws a location marker bitmap: a circle filled with the given colour and a white dot of half
 * its radius at the centre. Density is read once from the stored application context, when the
 * companion object is first used.
 */
package com.zalletra.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.renleren.common.CFApp
import kotlin.jvm.JvmStatic

abstract class BaseIconMaker {

    companion object {

        val density = CFApp.storedContext.resources.displayMetrics.density

        @JvmStatic
        fun drawLocationBitmap(sizeDP: Int, @ColorInt color: Int): Bitmap {
            // For example, 24 dp at density 2 gives 48 px, a 24 px outer radius and a 12 px white
            // dot; toInt drops fractions.
            val sizePx = (sizeDP * density).toInt()
            // Half the bitmap size, used as both the centre coordinate and the outer radius.
            val strokePX = sizePx / 2
            val markerRadiusPx = strokePX / 2

            val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint1 = Paint()
            paint1.isAntiAlias = true
            paint1.color = color
            canvas.drawCircle(strokePX.toFloat(), strokePX.toFloat(), strokePX.toFloat(), paint1)

            val paint2 = Paint()
            paint2.isAntiAlias = true
            paint2.color = Color.WHITE
            canvas.drawCircle(strokePX.toFloat(), strokePX.toFloat(), markerRadiusPx.toFloat(), paint2)
            return bitmap
        }
    }
}
