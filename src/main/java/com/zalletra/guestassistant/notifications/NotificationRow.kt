/*
 * Row models for the notifications list: each case passes its ID and a fixed view-type constant to
 * CFRecyclerViewModel, and the view holder factory chooses a layout from those constants.
 */
package com.zalletra.guestassistant.notifications

import com.renleren.common.utils.CFRecyclerViewModel

sealed class NotificationRow(
    override val itemId: Long,
    override val itemViewType: Int
) : CFRecyclerViewModel {
    class Notification(
        id: Long,
        val text: String,
        val title: String?,
        val date: String,
        val isRead: Boolean
    ) : NotificationRow(id, NOTIFICATION)

    class Header(
        itemId: Long,
        val text: String
    ) : NotificationRow(itemId, HEADER)

    /**
     * There is only one empty-state row, so its ID is fixed at 0.
     */
    object Empty : NotificationRow(0, EMPTY)

    companion object {
        const val HEADER = 0
        const val NOTIFICATION = 1
        const val EMPTY = 2
    }
}
