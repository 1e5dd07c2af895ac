/*
 * Kotlin extensions on views for visibility toggles, layout-param height, measuring, fonts,
 * padding, detaching from a parent and a press-and-hold event stream. Several are Kotlin
 * properties whose accessors are renamed with JvmName so their JVM signatures do not collide with
 * the plain functions next to them. The ViewExtensions object gives Java static entry points to
 * the rest.
 */
package com.renleren.common.extensions

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.jakewharton.rxbinding3.view.touches
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * The default accessors would be getGone and setGone, and setGone(View, boolean) already exists as
 * the function above, so both are renamed.
 */
var View.gone: Boolean
    @JvmName("isGoneView") get() = visibility == View.GONE
    @JvmName("setGoneView") set(value) = setGone(value)

/**
 * The getter keeps its default name isGone; only the setter is renamed, again to stay clear of
 * setGone.
 */
var View.isGone: Boolean
    get() = gone
    @JvmName("setIsGone") set(value) = setGone(value)

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.setVisible() {
    visibility = View.VISIBLE
}

/** INVISIBLE keeps the view's space in the layout, unlike GONE. */
fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/**
 * Layout params must already be set, as they are once the view sits in a parent; otherwise reading
 * height throws.
 */
fun View.getLpHeight(): Int = layoutParams.height

fun View.setLpHeight(height: Int) {
    // Assigning the params back, rather than only changing their height, makes the view request a
    // new layout.
    layoutParams = layoutParams.apply { this.height = height }
}

/**
 * Getter and setter both become lpHeight on the JVM, told apart by their parameters, because
 * getLpHeight and setLpHeight are taken by the functions above.
 */
var View.lpHeight: Int
    @JvmName("lpHeight") get() = getLpHeight()
    @JvmName("lpHeight") set(value) = setLpHeight(value)

/** The height the view wants at [width] (any width when null). */
fun View.measureHeight(width: Int? = null): Int {
    // Width is EXACTLY the given pixels or UNSPECIFIED, and height is always UNSPECIFIED, so the
    // result is the full wanted height; a TextView measured at width 300 reports the height of its
    // text wrapped at 300 px.
    measure(
        if (width == null) View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) else View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return measuredHeight
}

fun TextView.setFont(@FontRes font: Int) {
    typeface = ResourcesCompat.getFont(context, font)
}

fun View.setPadTop(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

fun View.setPadBottom(bottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, bottom)

/** Takes the view out of its parent, if it has one, and returns it. */
fun <V : View> V.remove(): V = apply { (parent as? ViewGroup)?.removeView(this) }

/** Emits when the view is pressed, then every [repeatMillis] while it stays pressed. */
fun View.onDown(repeatMillis: Long): Observable<Long> = touches()
    .filter { it.actionMasked != MotionEvent.ACTION_MOVE }
    .switchMap {
        // switchMap drops the running timer on every new event. DOWN starts one that emits 0 at
        // once, then 1, 2… every repeatMillis on the main thread, and UP or CANCEL maps to empty
        // and ends it. MOVE is filtered out above, so moving the finger does not stop the repeat.
        // Held for 500 ms with repeatMillis 200, it emits 0, 1 and 2.
        if (it.actionMasked == MotionEvent.ACTION_DOWN) Observable.interval(0, repeatMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        else Observable.empty()
    }

/** The helpers above under the name the Java callers use. */
object ViewExtensions {
    @JvmStatic fun setFont(textView: TextView, @FontRes font: Int) = textView.setFont(font)
    @JvmStatic fun setPadTop(view: View, top: Int) = view.setPadTop(top)
    @JvmStatic fun setPadBottom(view: View, bottom: Int) = view.setPadBottom(bottom)
    @JvmStatic fun setInvisible(view: View, invisible: Boolean) = view.setInvisible(invisible)
    @JvmStatic fun setLpHeight(view: View, height: Int) = view.setLpHeight(height)
    @JvmStatic fun <V : View> remove(view: V): V = view.remove()
}
