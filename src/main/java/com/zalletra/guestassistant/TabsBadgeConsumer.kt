/*
 * Writes each received value to the chat badge number on layoutListener's activity.
 */
package com.zalletra.guestassistant

import android.view.ViewGroup
import io.reactivex.functions.Consumer

class TabsBadgeConsumer<T>(private val tabs: ViewGroup, private val layoutListener: TabsLayoutListener) : Consumer<T> {
    override fun accept(o: T) {
        // The value must be a Long or the cast throws; toInt keeps only the low 32 bits.
        val count = (o as Long).toInt()
        layoutListener.activity.chatBadgeView.number = count
    }
}
