/*
 * Puts three drawable slots behind one get/set interface: a view background, one compound slot of
 * a TextView, and an ImageView image. `XFade` wraps any of these to crossfade from the current
 * drawable to a new one.
 */
package com.renleren.common.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

object PlacementFunctions {

    interface DrawableDelegate {
        fun getDrawable(): Drawable?
        fun setDrawable(drawable: Drawable?)
    }

    class BackgroundOfView(private val view: View) : DrawableDelegate {
        override fun getDrawable() = view.background
        override fun setDrawable(drawable: Drawable?) {
            view.background = drawable
        }
    }

    class CompoundOfTextView(private val textView: TextView, private val placement: CompoundPlacement) : DrawableDelegate {
        /**
         * `compoundDrawables` is ordered left, top, right, bottom, so the placement index selects
         * one of those four.
         */
        override fun getDrawable() = textView.compoundDrawables[placement.index]
        override fun setDrawable(drawable: Drawable?) {
            val compounds = textView.compoundDrawables
            compounds[placement.index] = drawable
            // All four slots are set again, so the other three keep their drawables. This call
            // uses each drawable's existing bounds.
            textView.setCompoundDrawables(compounds[0], compounds[1], compounds[2], compounds[3])
        }
    }

    class ImageOfImageView(private val imageView: ImageView, private val scaleType: ImageView.ScaleType?) : DrawableDelegate {
        override fun getDrawable() = imageView.drawable
        override fun setDrawable(drawable: Drawable?) {
            // A null `scaleType` keeps the ImageView's current scale type.
            if (scaleType != null) imageView.scaleType = scaleType
            imageView.setImageDrawable(drawable)
        }
    }

    class XFade(private val delegate: DrawableDelegate, private val millis: Int = 300) : DrawableDelegate {
        override fun getDrawable() = delegate.getDrawable()
        override fun setDrawable(drawable: Drawable?) {
            val transition = AnimationUtils.getTransitionDrawable(delegate.getDrawable(), drawable)
            if (drawable != null) {
                // The new drawable's bounds are copied to the transition, because compound slots
                // draw using bounds.
                transition.bounds = drawable.bounds
            }
            delegate.setDrawable(transition)
            transition.startTransition(millis)
        }

    }

}
