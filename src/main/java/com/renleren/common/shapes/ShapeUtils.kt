/*
 * Builds rounded-rectangle shapes and drawables filled with one colour. makeRoundRectShape turns
 * side and corner flags into per-corner radii, and makeRoundRectDrawable calls it with no flags,
 * so every corner is rounded.
 */
package com.renleren.common.shapes

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import androidx.annotation.ColorInt

object ShapeUtils {

    /**
     * A rectangle whose chosen corners are rounded by radius pixels; with no side or corner chosen,
     * all four are.
     */
    @JvmStatic
    @JvmOverloads
    fun makeRoundRectShape(
        radius: Int,
        left: Boolean = false, right: Boolean = false, top: Boolean = false, bottom: Boolean = false,
        topLeft: Boolean = false, topRight: Boolean = false, bottomRight: Boolean = false, bottomLeft: Boolean = false
    ): RoundRectShape {
        // all is true only when no flag at all is set.
        val all = !(left || right || top || bottom || topLeft || topRight || bottomRight || bottomLeft)
        val r = radius.toFloat()
        fun corner(rounded: Boolean) = if (all || rounded) r else 0f
        // A side flag rounds both corners on that side. left alone gives tl and bl the radius and
        // leaves tr and br at zero. left together with topRight rounds tl, tr and bl.
        val tl = corner(left || top || topLeft)
        val tr = corner(right || top || topRight)
        val br = corner(right || bottom || bottomRight)
        val bl = corner(left || bottom || bottomLeft)
        // Each corner takes an x and a y radius, clockwise from top-left; a null inset and null
        // inner radii make a filled shape with no hole.
        return RoundRectShape(floatArrayOf(tl, tl, tr, tr, br, br, bl, bl), null, null)
    }

    @JvmStatic
    fun shapeDrawable(shape: Shape, @ColorInt color: Int): ShapeDrawable = ShapeDrawable(shape).apply { paint.color = color }

    @JvmStatic
    fun makeRoundRectDrawable(radius: Int, @ColorInt color: Int): ShapeDrawable = shapeDrawable(makeRoundRectShape(radius), color)
}
