/*
 * Moves the chat badge to the chat tab's right edge each time the tab strip is laid out again, so
 * the badge follows the tab when widths change.
 */
package com.zalletra.guestassistant

import android.view.View
import android.view.ViewGroup

/**
 * Keeps the chat badge of [activity] at the top right corner of the chat tab as the tabs are laid
 * out.
 */
class TabsLayoutListener(val activity: GuestAssistantActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The tab views sit in the first child of the laid-out view, at the chat type's ordinal;
        // if that child is not a ViewGroup, the badge is not moved.
        val chatTab = ((v as ViewGroup).getChildAt(0) as? ViewGroup)?.getChildAt(TabType.Chat.ordinal) ?: return
        activity.chatBadgeView.translationX = (chatTab.right - activity.chatBadgeView.width).toFloat()
    }
}
