package com.zalletra.screens.layouts

import androidx.recyclerview.widget.RecyclerView

import io.fabric.sdk.android.services.common.CommonUtils

/** Hides the soft keyboard as soon as the user starts dragging the list. */
class KeyboardHidingScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Reacts only when a drag begins, so fling settling or code-driven scrolls leave the
        // keyboard open.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            CommonUtils.hideKeyboard(recyclerView.context, recyclerView.rootView)
        }
    }
}
