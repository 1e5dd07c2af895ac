/*
 * Glide view target that sets a loaded drawable as the whole view's background rather than an
 * image's content.
 */
package com.zalletra

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundViewTarget(view: View) : CustomViewTarget<View, Drawable>(view) {
    /**
     * Failure and clearing leave the current background untouched.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    override fun onResourceCleared(placeholder: Drawable?) {}
}
