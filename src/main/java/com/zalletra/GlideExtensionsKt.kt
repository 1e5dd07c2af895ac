/*
 * Builds a Glide request for a URL from optional size, placeholder, crop, corner-radius,
 * cross-fade and callback settings. Every request caches all data on disk. It is returned as a
 * RequestBuilder so the caller can still add options and pick a target.
 */
package com.zalletra

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalletra.app.GlideRequests

fun GlideRequests.load(url: String?,
                       imgW: Int? = null,
                       imgH: Int? = null,
                       placeholder: Drawable? = null,
                       centerCrop: Boolean = false,
                       roundCorners: Int? = null,
                       crossFade: Boolean = true,
                       doOnPlace: ((Drawable) -> Unit)? = null): RequestBuilder<Drawable> {
    return this.load(url).apply {
        diskCacheStrategy(DiskCacheStrategy.ALL)
        // Default transformations are dropped, so only those chosen below are applied.
        dontTransform()
        placeholder?.let { placeholder(it) }
        // Overriding the size happens only when both dimensions are given; one alone is ignored.
        if (imgW != null && imgH != null) override(imgW, imgH)
        // With centerCrop true and roundCorners 8, the image is cropped first and then rounded
        // with radius 8. With neither, the list is empty, becomes null, and no transform is set.
        val transformations = listOfNotNull<BitmapTransformation>(if (centerCrop) CenterCrop() else null, roundCorners?.let { RoundedCorners(it) }).takeIf { it.isNotEmpty() }
        if (transformations != null) {
            transform(MultiTransformation(transformations))
        }
        if (crossFade) transition(DrawableTransitionOptions.withCrossFade())
        if (doOnPlace != null) {
            listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide handle the failure in its usual way.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Runs before Glide sets the drawable on the target, since returning false
                    // leaves that step to Glide. A null resource throws here.
                    doOnPlace(resource!!)
                    return false
                }
            })
        }
    }
}
