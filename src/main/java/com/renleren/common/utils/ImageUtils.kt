/*
 * Builds small graphics: filled or stroked oval drawables, a square bitmap holding a circle, a
 * solid-color bitmap, and a tinted copy of a drawable resource. A screen density is kept in a
 * file-level variable that callers fill from resources. The ImageUtils object gives Java static
 * access to part of these helpers.
 */
package com.renleren.common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.renleren.common.extensions.drawCircle

/**
 * Shared by all callers and stays 1f until setDensity runs.
 */
var density: Float = 1f

fun setDensity(resources: Resources) {
    density = resources.displayMetrics.density
}

fun getOvalDrawable(@ColorInt color: Int): ShapeDrawable = ShapeDrawable(OvalShape()).apply { paint.color = color }

/**
 * strokeWidth is in pixels, and only the outline is drawn.
 */
fun getBorderedOvalDrawable(@ColorInt color: Int, strokeWidth: Int): ShapeDrawable = ShapeDrawable(OvalShape()).apply {
    paint.color = color
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = strokeWidth.toFloat()
}

fun getCircleBitmap(iconSizePx: Int, @ColorInt color: Int): Bitmap {
    // ARGB_8888 keeps an alpha channel, so the area around the circle stays transparent.
    val bitmap = Bitmap.createBitmap(iconSizePx, iconSizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    canvas.drawCircle(color, iconSizePx)

    return bitmap
}

fun getColorBitmap(width: Int, height: Int, @ColorInt color: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    canvas.drawColor(color)

    return bitmap
}

fun tint(context: Context, @DrawableRes drawableResId: Int, @ColorInt color: Int): Drawable {
    // mutate() keeps the filter from reaching other drawables loaded from the same resource. A
    // null lookup throws IllegalStateException with the given message.
    val drawable = checkNotNull(ContextCompat.getDrawable(context, drawableResId)) { "Failed to get drawable!" }.mutate()
    // SRC_ATOP keeps the drawable's alpha and replaces its visible pixels with the color.
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    return drawable
}

/** The helpers above under the name callers use. */
object ImageUtils {
    @JvmStatic fun getDensity(): Float = com.renleren.common.utils.density
    /**
     * Gives Java both getDensity() and density(), and both read the shared variable.
     */
    val density: Float @JvmName("density") get() = getDensity()
    @JvmStatic fun getCircleBitmap(iconSizePx: Int, @ColorInt color: Int) = com.renleren.common.utils.getCircleBitmap(iconSizePx, color)
    @JvmStatic fun getOvalDrawable(@ColorInt color: Int) = com.renleren.common.utils.getOvalDrawable(color)
}
