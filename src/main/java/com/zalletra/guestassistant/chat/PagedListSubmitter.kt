/*
 * Hands each value from the stream to the adapter's submitList after casting it to a PagedList of
 * ChatVM; any other type throws ClassCastException.
 */
package com.zalletra.guestassistant.chat

import androidx.paging.PagedList
import io.reactivex.functions.Consumer

/**
 * Submits each received [PagedList] to the [PagedChatAdapter].
 */
class PagedListSubmitter<T : Any>(private val adapter: PagedChatAdapter) : Consumer<T> {
    override fun accept(chatList: T) {
        chatList as PagedList<ChatVM>
        adapter.submitList(chatList)
    }
}
