package com.zalletra.tv

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import com.renleren.common.utils.ImageUtils
import kotlin.math.roundToInt

/**
 * Grows a view's width toward targetWidth, then ends at WRAP_CONTENT.
 */
class ExpandAnimation(private val view: View, private val targetWidth: Int) : Animation() {

    override fun willChangeBounds() = true

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // While growing, the width only changes once it exceeds 33dp; at the end it wraps its content.
        when {
            // The final frame uses WRAP_CONTENT rather than targetWidth, so the view settles at
            // its natural size.
            interpolatedTime == 1f -> view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            (targetWidth * interpolatedTime).toInt() > (33 * ImageUtils.getDensity()).roundToInt() -> view.layoutParams.width = (targetWidth * interpolatedTime).toInt()
        }
        // Called on every frame, even when the width is unchanged.
        view.requestLayout()
    }
}
