package com.renleren.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bolts.Task
import bolts.TaskCompletionSource

/** Text of the view; setting a null or blank value hides the view instead. */
var TextView.visibleText: CharSequence?
    get() = text
    set(value) {
        // A null value counts as blank, so both null and whitespace-only text hide the view.
        val b = value?.isBlank() ?: true
        visibility = if (b) View.GONE else View.VISIBLE
        // On hide the previous text is kept, so the getter can still return it while the view is
        // gone.
        if (!b) text = value
    }

/** Hides the view when the url is null or blank, otherwise shows it and opens the url on click. */

fun TextView?.setUrlOrHideView(url: String?) {
    if (this == null) return
    visibility = if (url.isNullOrBlank()) View.GONE else View.VISIBLE
    // The text is set even when hidden, so a null url still goes through the simplifier.
    text = UrlUtils.simplifyUrlForDisplay(url)
    setOnClickListener { UrlUtils.tryAll(context, url) }
}

fun calculateViewHeightForRatio(view: View, aspectRatio: Double?): Task<Int> {
    if (aspectRatio == null) return Task.forResult(ViewGroup.LayoutParams.WRAP_CONTENT)

    val width = view.measuredWidth
    // Example: ratio 0.75 and width 400 give height 300; the fraction is truncated.
    if (width != 0) return Task.forResult((aspectRatio * width).toInt())

    // Didn't have width yet, wait until we have to calculate it.
    val source = TaskCompletionSource<Int>()
    // trySetResult is used so a second completion cannot throw.
    view.runOnLayoutChange { v ->
        val w = v.measuredWidth.nullIfZero() ?: (v.parent as View).measuredWidth.nullIfZero()
        // Returns false until a width is known, so the listener keeps waiting for later layouts.
        w?.let { source.trySetResult((aspectRatio * it).toInt()); true } ?: false
    }
    return source.task
}

fun getVerticalPositionOfViewInActivity(activity: Activity, view: View): Int {
    val r = Rect()
    activity.window.decorView.getWindowVisibleDisplayFrame(r)
    val statusBarHeight = r.top
    val location = IntArray(2)
    view.getLocationInWindow(location)
    // The window y-coordinate minus the top of the visible frame gives a position below the status
    // bar.
    return location[1] - statusBarHeight
}


fun setAlphaVisibility(alpha: Float, vararg views: View?) {
    // Only alpha exactly 0 hides, and INVISIBLE keeps the view's space in layout.
    val vis = if (alpha == 0f) View.INVISIBLE else View.VISIBLE
    views.forEach {
        it?.alpha = alpha
        it?.visibility = vis
    }
}

@JvmName("setVisibleTextOf")
fun TextView.setVisibleText(value: CharSequence?) {
    visibleText = value
}

/** The helpers above under the name callers use. */
object ViewUtils {
    @JvmStatic fun setVisibleText(textView: TextView, value: CharSequence?) = textView.setVisibleText(value)
    @JvmStatic fun setUrlOrHideView(textView: TextView?, url: String?) = textView.setUrlOrHideView(url)
    @JvmStatic fun getVerticalPositionOfViewInActivity(activity: Activity, view: View) = com.renleren.common.utils.getVerticalPositionOfViewInActivity(activity, view)
    @JvmStatic fun setAlphaVisibility(alpha: Float, vararg views: View?) = com.renleren.common.utils.setAlphaVisibility(alpha, *views)
}
