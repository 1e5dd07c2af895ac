/*
 * Extensions that move a RecyclerView to its last item, smoothly or at once.
 */
package com.zalletra.guestassistant.chat

import androidx.recyclerview.widget.RecyclerView

/**
 * With five items this targets position 4; with no adapter or no items nothing scrolls.
 */
fun RecyclerView.smoothScrollToBottom() =
        adapter?.itemCount
                ?.takeIf { it > 0 }
                ?.let { smoothScrollToPosition(it - 1) }

fun RecyclerView.scrollToBottom() =
        adapter?.itemCount
                ?.takeIf { it > 0 }
                ?.let { scrollToPosition(it - 1) }
