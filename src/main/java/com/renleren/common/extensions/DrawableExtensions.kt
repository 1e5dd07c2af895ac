/*
 * Tints, desaturates, rasterizes and sizes Android Drawables, returning the receiver where
 * possible so calls can be chained. The two bitmap conversions reuse a BitmapDrawable's own
 * bitmap, and otherwise draw the drawable onto a new ARGB_8888 bitmap after overwriting its
 * bounds.
 */
package com.renleren.common.extensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.renleren.common.utils.scaleRectToFit

fun <T : Drawable> T.tint(@ColorInt color: Int): T {
    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    return this
}

fun Drawable.toBitmap(useBounds: Boolean = false): Bitmap {
    // An existing bitmap is returned as is, so useBounds is ignored and nothing is redrawn.
    if (this is BitmapDrawable && bitmap != null) return bitmap
    val (width, height) = if (useBounds) bounds.width() to bounds.height() else intrinsicWidth to intrinsicHeight
    // the bitmap needs at least 1x1 pixels, the bounds keep the measured size
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // This replaces any bounds the caller had set on this drawable.
    setBounds(0, 0, width, height)
    draw(canvas)
    return bitmap
}

fun Drawable.toBitmapDrawable(resources: Resources, useBounds: Boolean = false): BitmapDrawable {
    val bitmap: Bitmap = if (this is BitmapDrawable && bitmap != null) this.bitmap
    else {
        val (width, height) = if (useBounds) bounds.width() to bounds.height() else intrinsicWidth to intrinsicHeight
        // the bitmap needs at least 1x1 pixels, the bounds keep the measured size
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        setBounds(0, 0, width, height)
        draw(canvas)
        bitmap
    }

    return BitmapDrawable(resources, bitmap)
}

fun Drawable.setBoundsThatFit(maxWidth: Int, maxHeight: Int): Drawable {
    val w = intrinsicWidth
    val h = intrinsicHeight
    val src = Rect(0, 0, w, h)
    val dest = Rect(0, 0, maxWidth, maxHeight)
    // src's size is read right after this call, so the fitted size must be written back into src,
    // while dest only supplies the limits.
    scaleRectToFit(src, dest, allowScaleUp = false)
    this.setBounds(0, 0, src.width(), src.height())

    return this
}

fun Drawable.setBoundsThatFit(maxSide: Int) = setBoundsThatFit(maxSide, maxSide)

fun desaturateColorFilter() = ColorMatrixColorFilter(ColorMatrix().apply {
    setSaturation(0F)
})

fun Drawable.desaturate(): Drawable = apply {
    colorFilter = desaturateColorFilter()
}

fun <T : Drawable> T.tint(@ColorInt color: Long): T {
    // ARGB literals such as 0xFF000000 are beyond Int range and so are typed Long, and toInt keeps
    // the low 32 bits, which is the same color int.
    setColorFilter(color.toInt(), PorterDuff.Mode.SRC_ATOP)
    return this
}
