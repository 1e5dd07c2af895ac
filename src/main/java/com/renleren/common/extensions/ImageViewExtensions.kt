/*
 * Two ImageView helpers: one cross-fades from the current drawable to a new one, and one applies a
 * color filter and returns the view for chaining.
 */
package com.renleren.common.extensions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import androidx.annotation.ColorInt

fun ImageView.xfadeNewImageDrawable(newDrawable: Drawable, millis: Int=200) {
    val previousDrawable = drawable ?: ColorDrawable(Color.TRANSPARENT)
    // After an earlier cross-fade, layer 1 holds that fade's target image, so the new fade starts
    // from it and layers never nest.
    val baseDrawable = if (previousDrawable is TransitionDrawable) previousDrawable.getDrawable(1) else previousDrawable
    val td = TransitionDrawable(arrayOf(baseDrawable, newDrawable))
    td.isCrossFadeEnabled = true
    setImageDrawable(td)
    td.startTransition(millis)
}

fun ImageView.tint(@ColorInt color: Int): ImageView {
    setColorFilter(color)
    return this
}
