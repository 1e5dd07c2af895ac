/*
 * Geometry helpers for Android Rect and RectF: centring one rectangle's size within another, and
 * scaling a size to fit a bound while keeping its aspect ratio.
 */
package com.renleren.common.utils

import android.graphics.Rect
import android.graphics.RectF

import kotlin.math.roundToInt

/**
 * Integer division rounds down: outer 100 wide, rect 41 wide gives left 29. The position comes
 * from sizes only; outer's left and top are not added.
 */
fun Rect.offsetToCenterIn(outer: Rect) = ((outer.width() - width()) / 2 to (outer.height() - height()) / 2)
    .let { offsetTo(it.first, it.second) }

/**
 * Here width() is a float, so the same sizes give left 29.5.
 */
fun RectF.offsetToCenterIn(outer: Rect) = ((outer.width() - width()) / 2 to (outer.height() - height()) / 2)
    .let { offsetTo(it.first, it.second) }

/**
 * Scaling multiplies only right and bottom, so the size changes proportionally only when left and
 * top are 0. A 400x200 rect in a 100x100 dest gets scale min(0.25, 0.5) = 0.25 and becomes 100x50.
 */
fun scaleRectToFit(toScale: Rect, dest: Rect, allowScaleUp: Boolean) {
    if (allowScaleUp || !dest.contains(toScale)) {
        val scale = Math.min(dest.width() * 1f / toScale.width(), dest.height() * 1f / toScale.height())
        toScale.right = (toScale.right * scale).toInt()
        toScale.bottom = (toScale.bottom * scale).toInt()
    }
}

fun Rect.scaleToFit(dest: Rect, allowScaleUp: Boolean = false) {
    if (allowScaleUp || !dest.contains(this)) {
        val scale = Math.min(dest.width() * 1f / width(), dest.height() * 1f / height())
        right = (right * scale).toInt()
        bottom = (bottom * scale).toInt()
    }
}

fun scaleSizeToFit(width: Int, height: Int, maxWidth: Int, maxHeight: Int, allowScaleUp: Boolean): Rect {
    val toScale = Rect(0, 0, width, height)
    // Both rects start at the origin, which the right/bottom scaling above needs.
    val dest = Rect(0, 0, maxWidth, maxHeight)

    scaleRectToFit(toScale, dest, allowScaleUp)

    return toScale
}

/**
 * Keeps left and top and rounds the new size: 10x10 at 1.5 gives 15x15. A scale of exactly 1
 * returns the same instance, any other a new Rect.
 */
fun Rect.scaleSize(scale: Float) = if (scale != 1f) Rect(left, top, (left + width() * scale).roundToInt(), (top + height() * scale).roundToInt()) else this

fun Rect.scaleSize(scale: Double) = if (scale != 1.0) Rect(left, top, (left + width() * scale).roundToInt(), (top + height() * scale).roundToInt()) else this
