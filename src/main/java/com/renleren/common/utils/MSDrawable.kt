/*
 * Collects one drawable per view state through chained setters and turns them into a
 * StateListDrawable, or a ColorStateList for text, on demand. Colours become ShapeDrawables when
 * icon() has set a shape, and ColorDrawables otherwise. Drawable resources need the Resources
 * given at construction, while a colour-only builder can be made without them.
 */
package com.renleren.common.utils

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.Shape
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.renleren.common.extensions.tint

/**
 * Builds a state drawable: a normal look plus pressed, selected and disabled ones, each from a
 * drawable resource (optionally tinted) or a colour (painted in the icon shape when one is set).
 */
class MSDrawable(private val resources: Resources? = null) {

    constructor(context: Context) : this(context.resources)

    private var shape: Shape? = null
    private var normal: Drawable? = null
    private var normalColor: Int? = null
    private var pressed: Drawable? = null
    private var pressedColor: Int? = null
    private var selected: Drawable? = null
    private var disabled: Drawable? = null

    private fun res(@DrawableRes res: Int, @ColorInt tint: Int?): Drawable {
        // mutate gives this drawable its own state, so tinting it does not change other users of
        // the same resource; with no Resources, checkNotNull throws IllegalStateException.
        val drawable = checkNotNull(ResourcesCompat.getDrawable(checkNotNull(resources) { "MSDrawable needs Resources for drawables" }, res, null)).mutate()
        return if (tint != null) drawable.tint(tint) else drawable
    }

    /**
     * The shape is read when a colour is set, so icon() must come before the colour setters; a
     * later icon() does not reshape them.
     */
    private fun color(@ColorInt color: Int): Drawable = shape?.let { ShapeDrawable(it).apply { paint.color = color } } ?: ColorDrawable(color)

    fun icon(shape: Shape) = apply { this.shape = shape }

    @JvmOverloads
    fun normalRes(@DrawableRes res: Int, @ColorInt tint: Int? = null) = apply { normal = res(res, tint) }

    @JvmOverloads
    fun selectedRes(@DrawableRes res: Int, @ColorInt tint: Int? = null) = apply { selected = res(res, tint) }

    /**
     * The colour is also kept for pressedColor() to darken and for asColorStateList, neither of
     * which works without it.
     */
    fun normalColor(@ColorInt color: Int) = apply { normalColor = color; normal = color(color) }

    /** Without a colour: the normal colour, darkened. */
    @JvmOverloads
    fun pressedColor(@ColorInt color: Int? = null) = apply {
        pressedColor = color ?: ResourceUtils.computeDarkerColor(checkNotNull(normalColor) { "pressedColor() needs normalColor first" }, 0.15)
        pressed = color(pressedColor!!)
    }

    fun normal(drawable: Drawable) = apply { normal = drawable }

    /**
     * mutate keeps the tint off other users of the same drawable.
     */
    fun normal(drawable: Drawable, @ColorInt tint: Int) = apply { normal = drawable.mutate().tint(tint) }

    fun selected(drawable: Drawable, @ColorInt tint: Int) = apply { selected = drawable.mutate().tint(tint) }

    fun pressed(drawable: Drawable) = apply { pressed = drawable }

    /** For text: the pressed colour while pressed, the normal colour otherwise. */
    fun asColorStateList() = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(checkNotNull(pressedColor ?: normalColor), checkNotNull(normalColor) { "asColorStateList() needs normalColor" }))

    fun disabledColor(@ColorInt color: Int) = apply { disabled = color(color) }

    /**
     * StateListDrawable picks the first entry whose states match, so the order sets priority: a
     * disabled view shows the disabled look even when pressed, and normal, whose empty state set
     * matches everything, must come last.
     */
    fun build(): StateListDrawable = StateListDrawable().apply {
        disabled?.let { addState(intArrayOf(-android.R.attr.state_enabled), it) }
        pressed?.let { addState(intArrayOf(android.R.attr.state_pressed), it) }
        selected?.let { addState(intArrayOf(android.R.attr.state_selected), it) }
        normal?.let { addState(intArrayOf(), it) }
    }

    /**
     * Each call builds a new StateListDrawable.
     */
    fun asBackground(view: View) {
        view.background = build()
    }
}
