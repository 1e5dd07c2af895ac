/*
 * Glide view target that puts a loaded drawable into one of a TextView's four compound drawable
 * slots and keeps the other three as they are.
 */
package com.zalletra

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class CompoundDrawableTarget(private val textView: TextView, private val placement: Placement) : CustomViewTarget<TextView, Drawable>(textView) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        textView.placeOnCompound(placement, resource)
    }

    private fun TextView.placeOnCompound(placement: Placement, drawable: Drawable) {
        // compoundDrawables returns slots in the order left, top, right, bottom, so only the
        // chosen index is replaced.
        val compounds = compoundDrawables
        when (placement) {
            Placement.LEFT -> compounds[0] = drawable
            Placement.TOP -> compounds[1] = drawable
            Placement.RIGHT -> compounds[2] = drawable
            Placement.BOTTOM -> compounds[3] = drawable
        }
        // All four slots are set again so the existing ones survive, each sized to its intrinsic
        // bounds.
        setCompoundDrawablesWithIntrinsicBounds(compounds[0], compounds[1], compounds[2], compounds[3])
    }

    /**
     * On failure or clear nothing changes, so the last drawable stays in place.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}

    enum class Placement { LEFT, TOP, RIGHT, BOTTOM }
}
