/*
 * Produces the round shortcut button drawables: an oval background, filled or drawn as a thin
 * outline when borderOnly is set, with an optional icon layered on top. build and buildSingleState
 * both run the icon through processIcon, which picks a tint and computes centering margins, then
 * stack background and icon in a LayerDrawable and size the result to a BTN_SIZE square. The two
 * background circles are created lazily, once per instance, and are reused by every drawable the
 * instance returns.
 */
package com.zalletra.common

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape

import com.renleren.common.extensions.tint
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.MSDrawable
import com.renleren.common.utils.scaleRectToFit

/**
 * Builds the shortcut button drawables: a circle background with an optional icon on top
 */
open class ShortcutDrawableMaker(val resources: Resources, val normalColor: Int = 0, pressedColor: Int = 0, val borderOnly: Boolean = false) {

    /**
     * Created on first use; after that the same ShapeDrawable instance sits inside every drawable
     * this maker returns.
     */
    private val circleDrawable: ShapeDrawable by lazy { backgroundForColor(normalColor) }
    private val pressedCircleDrawable: ShapeDrawable by lazy { backgroundForColor(pressedColor) }

    /**
     * With no icon the result is just the normal and pressed circles combined by MSDrawable; with
     * an icon each state puts the same icon and margins over its own circle.
     */
    fun build(icon: BitmapDrawable?, tint: Boolean = true, largeIcon: Boolean = false): Drawable =
            (if (icon == null) {
                MSDrawable().normal(circleDrawable)
                        .pressed(pressedCircleDrawable).build()
            } else {
                processIcon(icon, tint, largeIcon = largeIcon).let { (icon, margins) ->
                    makeNormalAndPressedIcon(icon, margins)
                }
            }).apply { setBounds(0, 0, ShortcutAdapter.BTN_SIZE, ShortcutAdapter.BTN_SIZE) }

    fun buildSingleState(icon: BitmapDrawable, tint: Boolean = true, largeIcon: Boolean = false): LayerDrawable {
        return processIcon(icon, tint, largeIcon = largeIcon).let { (icon, margins) ->
            makeSingleStateIcon(circleDrawable, icon, margins)
        }.apply { setBounds(0, 0, ShortcutAdapter.BTN_SIZE, ShortcutAdapter.BTN_SIZE) }
    }

    /**
     * Both states share one icon instance and one set of margins; only the background circle
     * differs.
     */
    private fun makeNormalAndPressedIcon(icon: BitmapDrawable, margins: Rect): StateListDrawable {
        val normal = makeSingleStateIcon(circleDrawable, icon, margins)
        val pressed = makeSingleStateIcon(pressedCircleDrawable, icon, margins)
        return MSDrawable().normal(normal).pressed(pressed).build()
    }

    /**
     * Returns the icon, tinted if requested, and the margins that center it inside the button
     */
    protected fun processIcon(icon: BitmapDrawable, tint: Boolean = true, largeIcon: Boolean = false): Pair<BitmapDrawable, Rect> {
        // Large icons may fill the whole button; others are limited to ICON_SIZE.
        val maxSize = if (largeIcon) ShortcutAdapter.BTN_SIZE else ShortcutAdapter.ICON_SIZE
        val drawable = if (tint) {
            // Outline-only buttons tint the icon with the outline color so the two match; filled
            // buttons use white.
            BitmapDrawable(resources, icon.bitmap.tint(if (borderOnly) normalColor else Color.WHITE))
        } else icon
        // Margins are measured from the untinted input's intrinsic size.
        return Pair(drawable, updateMargin(icon, maxSize))
    }

    private fun updateMargin(drawable: BitmapDrawable, maxSize: Int): Rect {
        val iconBounds = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // allowScaleUp lets a small icon grow toward maxSize; the margins below come from
        // iconBounds as it stands after this call.
        scaleRectToFit(iconBounds, Rect(0, 0, maxSize, maxSize), allowScaleUp = true)
        // Half the free space per side with integer division: with BTN_SIZE 48 and a fitted width
        // of 25, hMargin is 11 and the icon layer ends up 26 wide.
        val hMargin = (ShortcutAdapter.BTN_SIZE - iconBounds.width()) / 2
        val vMargin = (ShortcutAdapter.BTN_SIZE - iconBounds.height()) / 2
        return Rect(hMargin, vMargin, hMargin, vMargin)
    }

    /**
     * The parameter shadows the normalColor property, so the color passed in is the one used.
     */
    protected fun backgroundForColor(normalColor: Int): ShapeDrawable = ShapeDrawable(OvalShape()).apply {
        paint.color = normalColor
        if (borderOnly) {
            paint.style = Paint.Style.STROKE
            // One density pixel, so a stroke 3 pixels wide at density 3.
            paint.strokeWidth = 1 * ImageUtils.getDensity()
        }
    }

    protected fun makeSingleStateIcon(background: ShapeDrawable, icon: Drawable, margin: Rect): LayerDrawable {
        val drawable = LayerDrawable(arrayOf(background, icon))
        if (borderOnly) {
            // keeps the stroke inside the bounds
            val b = (1 * ImageUtils.getDensity() / 2.0 + 1).toInt()
            drawable.setLayerInset(0, b, b, b, b)
        }
        // Layer 1 is the icon; equal left/right and top/bottom insets keep it centered in the
        // button.
        drawable.setLayerInset(1,
                               margin.left, margin.top, margin.right, margin.bottom
                              )
        return drawable
    }
}
