/*
 * Storage contract for notifications shown to the user: a live list, unread count updates, inserts
 * and bulk updates as deferred Completables.
 */
package com.zalletra.guestassistant.notifications

import io.reactivex.Completable
import io.reactivex.Observable

interface NotificationsRepository {
    val observable: Observable<List<VisibleNotification>>
    fun put(notification: VisibleNotification)
    fun unreadCount(): Observable<Long>
    fun markAllAsRead(): Completable
    fun clear(): Completable
}
