package com.zalletra.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager that asks the RecyclerView to lay out at least 600px of extra space, so more items are pre-cached.
 */
class PreCachingLinearLayoutManager : LinearLayoutManager {

  /**
   * Defaults give a vertical, non-reversed list.
   */
  constructor(context: Context, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false)
      : super(context, orientation, reverseLayout)

  constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0, defStyleRes: Int = 0)
      : super(context, attrs, defStyle, defStyleRes)

  override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
    // Never less than 600 pixels; a larger value from the parent is kept.
    return Math.max(600, super.getExtraLayoutSpace(state))
  }
}
