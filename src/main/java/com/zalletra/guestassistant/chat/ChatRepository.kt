/*
 * Declares the chat storage and sync contract: reactive streams of messages, unread count and chat
 * status, plus Completable operations to add, send, mark read, refresh and clear.
 */
package com.zalletra.guestassistant.chat

import androidx.paging.DataSource

import com.zalletra.guestassistant.Coord
import com.zalletra.guestuapi.ChatStatus

import io.reactivex.Completable
import io.reactivex.Observable

interface ChatRepository {
    val chatObservable: Observable<List<ChatMessage>>
    val pagingDataSource: DataSource.Factory<Int, ChatMessage>

    var highPriorityRefresh: Boolean

    fun addLocalMessageAsUser(message: String): Completable
    fun addLocalMessageAsServer(message: String): Completable

    /**
     * latLng defaults to Coord(0.0, 0.0) when no position is given.
     */
    fun sendMessage(message: String, latLng: Coord = Coord(0.0, 0.0)): Completable
    fun unreadCount(): Observable<Long>
    fun markAllAsRead(): Completable
    fun refresh(): Completable

    fun clear(): Completable
    val chatStatusObservable: Observable<ChatStatus>
}
