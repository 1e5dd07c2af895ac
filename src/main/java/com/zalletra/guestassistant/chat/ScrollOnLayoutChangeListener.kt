/*
 * Does the chat's first scroll once its view is laid out: it detaches itself, takes the first
 * message list from the fragment's repository and scrolls to the first unread message or to the
 * bottom.
 */
package com.zalletra.guestassistant.chat

import android.view.View
import com.renleren.common.extensions.canLog
import io.reactivex.internal.functions.Functions

/**
 * View.OnLayoutChangeListener to make the view scroll to the first unread message (or to the bottom if all are read)
 * when it's layout first sets/changes.
 * Will remove itself as the listener.
 */
class ScrollOnLayoutChangeListener(private val fragment: ChatFragment) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removed before anything else, so later layout passes never start another lookup.
        v.removeOnLayoutChangeListener(this) // call me only once

        // firstOrError takes exactly one list; if the observable completes without emitting, the
        // error goes to ErrorLogConsumer.
        var single = fragment.chatRepository.chatObservable
                .firstOrError()
                .doOnSuccess { messages ->

                    val index = messages.indexOfFirst { !it.isRead } // get the index of the first unread message

                    // E.g. [read, read, unread] gives index 2 and jumps there directly; all read
                    // or empty gives -1 and scrolls smoothly to the bottom.
                    if (index >= 0) {
                        fragment.recyclerView.scrollToPosition(index)
                    } else {
                        fragment.recyclerView.smoothScrollToBottom()
                    }
                }

        val tag = ChatFragment.TAG
        val msg = "Initial Scroll To Position"
        if (canLog) {
            // The logging hooks are attached only when canLog is set, and before subscribe so that
            // they take effect.
            single = single.doOnSubscribe(SubscribeLogConsumer<Any>(tag, msg))
        }
        if (canLog) {
            single = single.doOnDispose(DisposeLogAction(tag, msg))
        }
        single.subscribe(Functions.emptyConsumer(), ErrorLogConsumer(tag, msg))
    }
}
