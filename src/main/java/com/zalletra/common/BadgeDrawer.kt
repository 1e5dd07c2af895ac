/*
 * Draws a red circular badge with a white bold number, either onto a view's canvas or into a new
 * square bitmap. Setting number refreshes the text and gives values below 7 a one-pixel nudge to
 * the left. onDraw measures the text only when its digit count changes, using a string of zeros of
 * that length. Every number with the same digit count is therefore drawn at the same spot, centred
 * in the canvas clip bounds.
 */
package com.zalletra.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.offsetToCenterIn
import kotlin.math.roundToInt

/**
 * The default is 14 dp, for example 42 px at density 3.
 */
class BadgeDrawer(private val diameter: Int = (ImageUtils.density * 14).roundToInt()) {

    private val radius: Float = diameter / 2f
    private var adjustment: Int = 0

    var number: Int? = null
        set(value) {
            field = value
            text = value?.toString() ?: ""
            // Zero and negative values also count as below 7 and get the same shift.
            adjustment = if (value != null && value < 7) -1 else 0
        }

    private val redPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }

    private val whiteTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

        color = Color.WHITE

        // A 42 px badge gets a text size of 29.4 px.
        textSize = diameter * 0.7f

        typeface = Typeface.DEFAULT_BOLD

        textAlign = Paint.Align.LEFT
    }

    private val rect = Rect()

    private val rectF = RectF()

    private var rectForLength: Int? = null
    var text = ""

    fun onDraw(canvas: Canvas) {

        // This is also true on the first draw, because rectForLength starts as null.
        if (rectForLength == null || text.length != rectForLength) { // when number changes quantity of digits
            rectForLength = text.length
            val text = buildString {
                repeat(this@BadgeDrawer.text.length) { append('0') }
            }

            whiteTextPaint.getTextBounds(text, 0, this.text.length, rect)
            rectF.set(rect)
            rectF.offsetToCenterIn(canvas.clipBounds)
        }

        // The circle touches the top-left corner, so it fills a canvas exactly one diameter
        // square.
        canvas.drawCircle(radius, radius, radius, redPaint)

        // The baseline is the bottom of the measured box, so the digits sit inside the centred
        // box.
        canvas.drawText(text, 0, text.length, rectF.left + adjustment, rectF.bottom, whiteTextPaint)
    }

    fun createBitmap(number: Int?): Bitmap {
        // Set first so that text and adjustment are current before drawing.
        this.number = number
        val bm = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        onDraw(canvas)
        return bm
    }
}
