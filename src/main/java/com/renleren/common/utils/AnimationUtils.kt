/*
 * Animation helpers for views and images. They animate a layout height, build cross-fade
 * TransitionDrawables, cross-fade a new image or background in place and fade a view in or out.
 * The image and background cross-fades hand the work to PlacementFunctions.XFade or
 * xfadeNewImageDrawable. logd tags debug logs with the calling object's class name.
 */
package com.renleren.common.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import com.renleren.common.extensions.xfadeNewImageDrawable

object AnimationUtils {

    /** An animator (not started) of the view's layout height from [from] to [to] pixels. */
    @JvmStatic
    fun animateViewHeight(view: View, from: Int, to: Int, duration: Long): Animator =
        ValueAnimator.ofInt(from, to).setDuration(duration).apply {
            // Each frame writes the animated value into the existing params and asks for a new
            // layout, because changing the params alone does not re-measure the view.
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
        }

    /**
     * Starts from the current laid-out height, which is 0 before the view's first layout.
     */
    @JvmStatic
    fun animateViewHeight(view: View, to: Int, duration: Long): Animator = animateViewHeight(view, view.height, to, duration)

    /**
     * A cross-fade from the old drawable to the new one (null stands for transparent); an old
     * transition is replaced by its end drawable, so transitions do not nest.
     */
    @JvmStatic
    fun getTransitionDrawable(old: Drawable?, new: Drawable?): TransitionDrawable {
        // Layer 1 of an earlier transition is the drawable it ends on. A transition from A to B
        // followed by a new image C therefore fades from B to C.
        val from = (if (old is TransitionDrawable) old.getDrawable(1) else old) ?: ColorDrawable(Color.TRANSPARENT)
        // Cross-fade makes the first layer fade out while the second fades in; without it the
        // first stays opaque underneath. The transition is not started here; the caller starts it.
        return TransitionDrawable(arrayOf(from, new ?: ColorDrawable(Color.TRANSPARENT))).apply { isCrossFadeEnabled = true }
    }

    @JvmStatic
    fun setImageBitmapWithXFade(imageView: ImageView, bitmap: Bitmap, millis: Int) =
        imageView.xfadeNewImageDrawable(BitmapDrawable(imageView.resources, bitmap), millis)
}

fun setImageDrawableWithXFade(imageView: ImageView, drawable: Drawable?, millis: Int) =
    PlacementFunctions.XFade(PlacementFunctions.ImageOfImageView(imageView, null), millis).setDrawable(drawable)

fun setBackgroundDrawableWithXFade(view: View, drawable: Drawable?, millis: Int) =
    PlacementFunctions.XFade(PlacementFunctions.BackgroundOfView(view), millis).setDrawable(drawable)

/** Fades the view in (made visible first) or out (gone at the end) over [millis]. */
fun fade(becomeVisible: Boolean, view: View, millis: Long) {
    // Cancelling stops a running fade before its end action runs, so an earlier fade-out cannot
    // hide the view after it has been faded back in.
    view.animate().cancel()
    if (becomeVisible) {
        // Alpha is reset only for a hidden view; a visible one fades up from its current alpha.
        if (view.visibility != View.VISIBLE) view.alpha = 0f
        view.visibility = View.VISIBLE
        // Clears any end action, so nothing hides the view when this fade ends.
        view.animate().alpha(1f).setDuration(millis).withEndAction(null)
    } else {
        // The view keeps its space while it fades and becomes GONE only once the fade completes.
        view.animate().alpha(0f).setDuration(millis).withEndAction { view.visibility = View.GONE }
    }
}

/** Logs at debug level, tagged with the caller's class name. */
fun Any.logd(msg: String) = Log.d(javaClass.simpleName, msg)
