/*
 * Binds the stream of notification rows to holders that RequestListViewHolders creates from each
 * row's view type.
 */
package com.zalletra.guestassistant.notifications

import com.renleren.common.utils.CFRecyclerAdapter

import io.reactivex.Observable

class NotificationsAdapter(observable: Observable<List<NotificationRow>>) : CFRecyclerAdapter<NotificationRow>(
    observable,
    { parent, viewType -> RequestListViewHolders.create(viewType, parent) })
