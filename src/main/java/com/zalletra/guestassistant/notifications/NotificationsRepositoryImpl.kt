/*
 * Backs NotificationsRepository with an ObjectBox Box. Reads are exposed as query observables, and
 * the writes in markAllAsRead and clear run only when their Completable is subscribed.
 */
package com.zalletra.guestassistant.notifications

import com.jakewharton.rx.replayingShare

import io.objectbox.Box
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Observable

class NotificationsRepositoryImpl(
    @Suppress("MemberVisibilityCanBePrivate") val box: Box<VisibleNotification>
) : NotificationsRepository {

    override val observable: Observable<List<VisibleNotification>> =
        box.query().sort { a, b -> b.time.compareTo(a.time) }.build().observable()

    override fun put(notification: VisibleNotification) {
        box.put(notification)
    }

    /**
     * Recounts unread rows after each change to the entity's box. distinctUntilChanged drops
     * repeated counts, and replayingShare shares one upstream subscription and replays the latest
     * count to late subscribers.
     */
    override fun unreadCount(): Observable<Long> = box.store.observable(box.entityClass).map {
        box.query().equal(VisibleNotification_.isRead, false).build().count()
    }.distinctUntilChanged().replayingShare()

    override fun markAllAsRead(): Completable {
        return Completable.fromAction {
            // Only unread rows are loaded; they are all updated in memory and then written back
            // with a single put of the list.
            box.query().equal(VisibleNotification_.isRead, false).build().find().apply {
                forEach { it.isRead = true }
            }.apply {
                box.put(this)
            }
        }
    }

    override fun clear(): Completable {
        return Completable.fromAction{
            box.removeAll()
        }
    }
}
