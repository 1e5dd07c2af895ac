/*
 * Index, first/last and swap operators on ViewGroup, LinearLayout and FrameLayout addView
 * shortcuts that build the matching LayoutParams, and two routines that center a group's children
 * horizontally by setting its left padding. Centering measures the span from the leftmost child
 * edge to the rightmost and gives half of the unused width to the left padding. One routine runs
 * at once when layout is settled or else waits for one layout change; the other always waits for
 * the next pre-draw and then removes itself.
 */
package com.renleren.common.extensions

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.Px
import androidx.core.view.ViewCompat
import androidx.core.view.children

/**
 * getChildAt returns null for an out-of-range index, hence the nullable result.
 */
operator fun ViewGroup.get(index: Int): View? {
    return getChildAt(index)
}

operator fun ViewGroup.set(index: Int, view: View?) {
    // Removing before adding lets the new view take exactly the vacated position.
    removeViewAt(index)
    addView(view, index)
}

var ViewGroup.first : View?
    get() = getChildAt(0)
    set(value) {
        // Setting inserts at index 0 and shifts every existing child one step later; nothing is
        // replaced.
        addView(value, 0)
    }

/**
 * On an empty group the getter asks for index -1 and gets null; the setter appends at the end.
 */
var ViewGroup.last : View?
    get() = getChildAt(childCount - 1)
    set(value) {
        addView(value)
    }

fun LinearLayout.addView(child: View, width:Int, height:Int, weight:Float = 0f) {
    addView(child, LinearLayout.LayoutParams(width, height, weight))
}

/**
 * Same as the Float overload, with the Int weight converted for LayoutParams.
 */
fun LinearLayout.addView(child: View, width:Int, height:Int, weight:Int) {
    addView(child, LinearLayout.LayoutParams(width, height, weight.toFloat()))
}

fun LinearLayout.addView(child: View, width:Int, height:Int, weight:Int = 0, gravity:Int = 0, @Px left:Int = 0, @Px top:Int = 0, @Px right:Int = 0, @Px bottom:Int = 0) {
    val params = LinearLayout.LayoutParams(width, height, weight.toFloat())
    params.gravity = gravity

    // Margins are raw pixels, as the @Px annotations state.
    params.leftMargin = left
    params.topMargin = top
    params.rightMargin = right
    params.bottomMargin = bottom

    addView(child, params)
}

fun FrameLayout.addView(child: View, width:Int, height:Int, gravity:Int) {
    addView(child, FrameLayout.LayoutParams(width, height, gravity))
}

fun ViewGroup.swap(oldView: View, newView: View) {
    // newView is inserted at oldView's index, pushing oldView one step later, and then oldView is
    // removed, so newView ends up at the original position.
    addView(newView, indexOfChild(oldView))
    removeView(oldView)
}

/**
 * Needs the content width, so if the view is not laid out yet it waits for the next layout.
 */
fun ViewGroup.centerViewGroupContentsIfPossible() {
    // Child bounds are read only when a layout has happened and none is pending; otherwise the
    // work waits for the next layout change.
    if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
        (children.map { it.right }.maxOrNull())?.let { right ->
            (children.map { it.left }.minOrNull())?.let { left->
                val leftOver = this.width - (right - left)

                // Example: width 300 with children spanning left 20 to right 220 gives leftOver
                // 100 and left padding 50. Only the left padding is set, and a leftOver of 1 or
                // less leaves padding unchanged. An empty group gets null from maxOrNull and is
                // skipped.
                if (leftOver>1) {
                    val paddingX = leftOver / 2
                    setPadding(paddingX, paddingTop, paddingRight, paddingBottom)
                }
            }

        }
    }
    else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself first so the centering runs only once, even though
                // setting padding can cause another layout.
                v.removeOnLayoutChangeListener(this)

                val viewGroup = v as ViewGroup

                (viewGroup.children.map { it.right }.maxOrNull())?.let { r ->
                    (viewGroup.children.map { it.left }.minOrNull())?.let { l->
                        val leftOver = viewGroup.width - (r - l)

                        if (leftOver>1) {
                            val paddingX = leftOver / 2
                            viewGroup.setPadding(paddingX, viewGroup.paddingTop, viewGroup.paddingRight, viewGroup.paddingBottom)
                        }
                    }
                }
            }
        })
    }
}

/**
 * Centers the contents once, on the next pre-draw.
 */
fun ViewGroup.centerViewGroupContentsIfPossiblePreDraw() {
    val vto = viewTreeObserver

    vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val viewGroup = this@centerViewGroupContentsIfPossiblePreDraw

            viewGroup.getChildAt(viewGroup.childCount - 1)?.let { last ->
                val maxRight = last.right
                // The span uses the last child's right edge and the first child's left edge, not a
                // scan of all children; if a last child exists, index 0 exists too.
                val minLeft = viewGroup.getChildAt(0)!!.left

                val width = viewGroup.width - (maxRight - minLeft)

                if (width>1) {
                    val paddingX = width / 2
                    viewGroup.setPadding(paddingX, viewGroup.paddingTop, viewGroup.paddingRight, viewGroup.paddingBottom)
                }
            }

            // The observer captured at registration may no longer be alive, in which case removal
            // goes through the view's current observer.
            if (vto.isAlive) {
                vto.removeOnPreDrawListener(this)
            } else {
                viewGroup.viewTreeObserver.removeOnPreDrawListener(this)
            }

            // Returning true lets the current frame go on to draw.
            return true
        }
    })
}
