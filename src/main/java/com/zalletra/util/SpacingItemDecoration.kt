/*
 * A RecyclerView decoration that gives every item a right and a bottom offset, except the last
 * item.
 */
package com.zalletra.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a list: horizontal after each item but the last, vertical below each
 * item but the last.
 */
class SpacingItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // E.g. with 5 items, positions 0–3 get the gaps and position 4 gets none.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.set(0, 0, if (last) 0 else horizontal, if (last) 0 else vertical)
    }
}
