package com.renleren.common.extensions

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Color in HSV form whose components can be edited.
 * ```kotlin
 * val userColor = android.graphics.Color.GREEN
 * HSVColor(userColor).apply { s *= .9f }.color()
 * ```
 */
class HSVColor(@ColorInt color: Int) {

    companion object {
        const val HUE = 0
        const val SAT = 1
        const val VAL = 2
    }

    // Init

    val hsv = FloatArray(3).also { android.graphics.Color.colorToHSV(color, it) }
    var a: Int = android.graphics.Color.alpha(color)

    // Props

    var h
        get() = hsv[HUE]
        set(value) {
            // Hue wraps into 0..360, so a negative hue wraps round, e.g. -30 becomes 330.
            hsv[HUE] = ((value % 360) + 360) % 360
        }
    var s
        get() = hsv[SAT]
        set(value) {
            // Saturation is clamped to 0..1, e.g. 1.2 becomes 1.
            hsv[SAT] = value.coerceIn(0f, 1f)
        }
    var v
        get() = hsv[VAL]
        set(value) {
            hsv[VAL] = value.coerceIn(0f, 1f)
        }

    // Final value

    @ColorInt
    fun color(): Int {
        val color = android.graphics.Color.HSVToColor(hsv)
        // Alpha is kept apart from hsv and put back last, since the HSV conversion drops it.
        return ColorUtils.setAlphaComponent(color, a)
    }
}
