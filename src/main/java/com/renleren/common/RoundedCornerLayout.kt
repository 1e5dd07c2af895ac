/*
 * Clips what its children draw to a rounded rectangle of the view's current size; the layout's own
 * background is drawn before dispatchDraw, so it is not clipped.
 */
package com.renleren.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renleren.common.utils.ImageUtils

/** A FrameLayout whose content is clipped to a rectangle with rounded corners. */
class RoundedCornerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Corner radius in pixels; 8dp unless set. */
    var cornerRadius: Float = 8 * ImageUtils.getDensity()
        set(value) {
            field = value
            invalidate()
        }

    private val path = Path()

    override fun dispatchDraw(canvas: Canvas) {
        path.reset()
        // Rebuilt on every draw, so a resize or a new radius takes effect with no extra
        // bookkeeping.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius, cornerRadius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        // Restoring to the saved count keeps the clip from reaching any drawing after the
        // children.
        canvas.restoreToCount(save)
    }
}
