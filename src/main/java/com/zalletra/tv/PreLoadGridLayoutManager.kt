/*
 * Grid layout manager that asks RecyclerView to lay out at least 600 extra pixels past the visible
 * area, so nearby rows are bound before they scroll in.
 */
package com.zalletra.tv

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

class PreLoadGridLayoutManager : GridLayoutManager {

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    /**
     * The 600 is raw pixels, not dp, so on denser screens it covers a smaller share of the view.
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int =
        max(600, super.getExtraLayoutSpace(state))
}
