/*
 * Helpers that put images and labels on Android views. One fills an ImageView with a blurred
 * location image, either from the cache or faded in after an async load. Another turns a unit
 * system into a translated label. Two more put an icon as the left compound drawable of a
 * TextView. setIconText tints and scales a loaded icon before showing the text, but it starts a
 * load only when the view has no left icon yet.
 */
@file:JvmName("Utils")

package com.zalletra.util

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import bolts.Task
import com.renleren.common.utils.AnimationUtils
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageLoadingErrorLogger
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UIL
import com.renleren.common.utils.UnitUtils
import com.renleren.common.utils.scaleRectToFit
import com.zalletra.app.t
import com.zalletra.common.ImageCache
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import kotlin.math.roundToInt

fun setBlurredLocationImageOnView(imageView: ImageView) {
    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    val cached = ImageCache.instance.getCachedBlurredLocationImage()
    if (cached != null) {
        imageView.setImageBitmap(cached)
    } else {
        // On a cache miss the view keeps its current content until the task finishes. The
        // continuation runs only if the task succeeds, on the UI thread, and cross-fades over 1000
        // ms.
        ImageCache.instance.getBlurredLocationImage(imageView.context).onSuccess({
            AnimationUtils.setImageBitmapWithXFade(imageView, it.result, 1000)
        }, Task.UI_THREAD_EXECUTOR)
    }
}

/**
 * Only METRIC and IMPERIAL have labels; any other system value throws
 * UnsupportedOperationException.
 */
fun UnitUtils.System.translated(): String =
        when (this) {
            UnitUtils.System.METRIC -> t("Label_wdaa_metric")
            UnitUtils.System.IMPERIAL -> t("Label_wdaa_imperial")
            else -> throw UnsupportedOperationException("Not implemented")
        }

fun setIconText(view: TextView, text: String, url: String?, color: Int, typeface: Int?) {
    // Shared by both branches so that visibility, text and colour are applied only after any icon
    // is in place. The typeface is a font resource id.
    val setTextStuff: () -> Unit = {
        view.visibility = View.VISIBLE
        view.text = text
        view.setTextColor(color)
        if (typeface != null) {
            view.typeface = ResourcesCompat.getFont(view.context, typeface)
        }
    }
    // A left icon that is already present is kept and never reloaded, even when a different url is
    // passed.
    if (view.compoundDrawables[0] == null && url != null) {
        UIL.load(url, 0, 0, object : SimpleImageLoadingListener() {
            override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
                // On failure the error is only logged and setTextStuff is not called, so the text
                // is not applied.
                ImageLoadingErrorLogger.log("setIconText", imageUri, failReason)
            }
            override fun onLoadingComplete(imageUri: String, v: View, loadedImage: Bitmap) {
                // Here view is the outer TextView, because this callback names its own parameter
                // v.
                val resource = view.resources
                val drawable: Drawable = BitmapDrawable(resource, loadedImage)
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                // The box is 20×12 dp in pixels; at density 2.0 that is 40×24 px.
                val maxWidth = (20 * ImageUtils.getDensity()).roundToInt()
                val maxHeight = (12 * ImageUtils.getDensity()).roundToInt()
                val from = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                scaleRectToFit(from, Rect(0, 0, maxWidth, maxHeight), false)
                drawable.setBounds(0, 0, from.width(), from.height())
                // setCompoundDrawables uses the drawable's own bounds, which is why setBounds must
                // run first.
                view.setCompoundDrawables(drawable, null, null, null)
                setTextStuff()
            }
        })
    } else {
        if (url == null) {
            // A null url clears the icons via zero resource ids; a non-null url with an existing
            // icon leaves it unchanged.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        setTextStuff()
    }
}

fun displayLeftCompoundDrawable(url: String?, maxWidth: Int, maxHeight: Int, view: TextView, color: Int?) {
    if (url != null) {
        val image = Image.url(url)
        image.setCrop(false)
        image.setMaxWidth(maxWidth)
        image.setMaxHeight(maxHeight)
        // A null color is passed to tint as 0.
        image.tint(color?:0)
                .placeOn(view, CompoundPlacement.LEFT)
    } else {
        // A null url removes all four compound drawables.
        view.setCompoundDrawables(null, null, null, null)
    }
}
