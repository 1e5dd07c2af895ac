/*
 * A custom View that shows a badge of fixed 14 dp diameter and hands all drawing to a BadgeDrawer.
 * The count is stored in the drawer, and setting it redraws the view. When autoHide is on and the
 * count is null or not positive, the view hides itself.
 */
package com.zalletra.common

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.renleren.common.extensions.gone
import com.renleren.common.utils.ImageUtils
import kotlin.math.roundToInt

class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val diameter = (ImageUtils.density * 14).roundToInt()
    val drawer = BadgeDrawer(diameter)

    var number: Int?
        get() = drawer.number
        set(number) {
            drawer.number = number
            invalidate()
            // With autoHide set to false, every value, even null, makes the view visible.
            if (autoHide && (number == null || number <= 0)) gone = true else visibility = VISIBLE
        }

    var autoHide = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, so parent constraints never change the size.
        setMeasuredDimension(diameter, diameter)
    }

    override fun onDraw(canvas: Canvas) {
        drawer.onDraw(canvas)
    }
}
