/*
 * Mirrors the registered user's concierge conversation in an ObjectBox box and exposes it as a
 * sorted list, a paged source, an unread count and a status stream. Server messages enter only
 * through refresh, and store merges them by server id. The guest's own messages are written
 * locally first, then replaced with the server's copy by updateLocal. Polling has no subscription
 * of its own: it runs inside chatObservable, so it works only while someone observes the chat and
 * the chat is active. Every server call waits for userSingle, so none is made before it yields a
 * user.
 */
package com.zalletra.guestassistant.chat

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import com.jakewharton.rx.replayingShare
import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.ChatApiInterface
import com.zalletra.guestuapi.ChatStatus
import io.objectbox.Box
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.swagger.client.model.ChatMessageDTO
import io.swagger.client.model.ChatMessageFullDTO
import org.threeten.bp.OffsetDateTime
import java.util.concurrent.TimeUnit

/**
 * The concierge chat of the registered user: messages kept in [box], fetched from and sent to
 * [web]; while [chatActive], the conversation is fetched again every 10 s when
 * [highPriorityRefresh], else every minute.
 */
class ChatRepositoryImpl(
        val web: ChatApiInterface,
        private val box: Box<ChatMessage>,
        userRepository: UserRepositoryInterface,
        chatActive: Observable<Boolean>
) : ChatRepository {

    companion object {
        val TAG: String = ChatRepositoryImpl::class.java.simpleName
    }

    /**
     * Read on every 10 s tick, so a change takes effect from the next tick without restarting
     * polling.
     */
    override var highPriorityRefresh = false

    /** The user once registered. */
    private val userSingle = userRepository.userObservable.filter(UserSingleFilter).firstOrError().doOnError(UserSingleErrorLogger)

    /**
     * Sorts in memory by createdOn, oldest first; the list stream and every paging snapshot use
     * this query.
     */
    private val sorted = box.query().sort { a, b -> a.createdOn.compareTo(b.createdOn) }.build()

    /**
     * distinctUntilChanged keeps a repeated true from restarting the interval, which would fire an
     * extra immediate refresh; switchMap stops the ticks as soon as chatActive turns false. Ticks
     * run 0, 1, 2… every 10 s; the filter keeps all of them when high priority, else only 0, 6,
     * 12…, one fetch a minute starting at once. concatMap runs fetches one at a time, and
     * onErrorComplete keeps one failed fetch from ending polling.
     */
    private val polling = chatActive.distinctUntilChanged().switchMapCompletable { active ->
        if (!active) Completable.complete()
        else Observable.interval(0, 10, TimeUnit.SECONDS)
                .filter { highPriorityRefresh || it % 6 == 0L }
                .concatMapCompletable { refresh().onErrorComplete() }
    }

    /**
     * The merged polling emits no items and runs only while this is subscribed; replayingShare
     * keeps one upstream subscription and gives late subscribers the latest list.
     */
    override val chatObservable: Observable<List<ChatMessage>> = sorted.observable().mergeWith(polling).replayingShare()

    /**
     * switchMap drops the previous user's status stream whenever the distinct check lets a new
     * user through.
     */
    override val chatStatusObservable: Observable<ChatStatus> = userRepository.userObservable
            .distinctUntilChanged(ValidUserMapper)
            .switchMap(ChatStatusObservableMapper(this))
            .replayingShare()

    override val pagingDataSource: DataSource.Factory<Int, ChatMessage> = object : DataSource.Factory<Int, ChatMessage>() {
        override fun create(): DataSource<Int, ChatMessage> = object : PositionalDataSource<ChatMessage>() {
            // A snapshot taken when the source is created; later changes show only through a new
            // source.
            private val all = sorted.find()
            // skip(1) ignores the store's first emission; the next change invalidates this source,
            // so Paging asks the factory for a new one with a fresh snapshot.
            private val change = box.store.observable(ChatMessage::class.java).skip(1).firstElement().subscribe { invalidate() }

            override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<ChatMessage>) {
                // Example with 50 messages, start 45, load size 20, page size 10: the start rounds
                // down to 40 and is capped at 30 so a full load fits, and the size is min(20, 50 −
                // 30) = 20, giving items 30 to 49.
                val start = computeInitialLoadPosition(params, all.size)
                callback.onResult(all.subList(start, start + computeInitialLoadSize(params, start, all.size)), start, all.size)
            }

            override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<ChatMessage>) {
                // minOf clamps the end: start 40 and size 20 with 50 messages give items 40 to 49.
                callback.onResult(all.subList(params.startPosition, minOf(all.size, params.startPosition + params.loadSize)))
            }
        }
    }

    /**
     * Stored as read, so it never adds to unreadCount.
     */
    override fun addLocalMessageAsUser(message: String): Completable =
            Completable.fromAction { box.put(ChatMessage(message = message, isFromUser = true, isRead = true, isLocalOnly = true)) }

    override fun addLocalMessageAsServer(message: String): Completable =
            Completable.fromAction { box.put(ChatMessage(message = message, isFromUser = false, isLocalOnly = true)) }

    /** Shown at once as pending (no server id), then updated with what the server stored. */
    override fun sendMessage(message: String, latLng: Coord): Completable =
            Single.fromCallable { ChatMessage(message = message, isRead = true).also { box.put(it) } }
                    .zipWith(userSingle) { chatMessage, user -> chatMessage to user }
                    .flatMap(SendMessageMapper(this, message, latLng))
                    .ignoreElement()

    /**
     * Keeps the other fields of the pending copy, adds the server id, and keeps the local time
     * when the server sends none.
     */
    internal fun updateLocal(message: ChatMessage, dto: ChatMessageFullDTO) {
        box.put(message.copy(serverId = dto.id, createdOn = dto.createdOn ?: message.createdOn))
    }

    /**
     * Counts unread messages again on every change to the box; distinctUntilChanged drops changes
     * that leave the count as it was.
     */
    override fun unreadCount(): Observable<Long> = box.store.observable(ChatMessage::class.java)
            .map { box.query().equal(ChatMessage_.isRead, false).build().count() }
            .distinctUntilChanged()

    /** Marks every message read here, then tells the server up to the newest one it has. */
    override fun markAllAsRead(): Completable = Completable.fromAction {
        // This local step runs first, so unreadCount drops even if the server call later fails.
        box.put(box.query().equal(ChatMessage_.isRead, false).build().find().map { it.copy(isRead = true) })
    }.andThen(userSingle.flatMapCompletable { user ->
        val read = box.query().equal(ChatMessage_.didNotifyAsRead, false).notNull(ChatMessage_.serverId).build().find()
        // Only the newest server-known time is sent. The didNotifyAsRead flags are set only after
        // the server accepts it, so a failure leaves them for the next call. With nothing to
        // report, it completes without a call.
        read.maxByOrNull { it.createdOn }?.let { newest ->
            web.setConversationAsRead(user.entityId, user.serverId, newest.createdOn)
                    .andThen(Completable.fromAction { box.put(read.map { it.copy(didNotifyAsRead = true) }) })
        } ?: Completable.complete()
    })

    /**
     * Fetches the whole conversation each time; store keeps only the new messages.
     */
    override fun refresh(): Completable = userSingle
            .doOnSuccess(RefreshLogger)
            .flatMap { user -> web.getAllConversationMessages(user.entityId, user.serverId) }
            .doOnSuccess { store(it) }
            .ignoreElement()

    /** Stores the messages not stored yet. */
    private fun store(messages: List<ChatMessageDTO>) = box.store.runInTx {
        // Reading the ids and writing happen in one transaction, so two overlapping refreshes
        // can't both insert the same server message.
        val stored = box.allServerIds.toSet()
        // Messages without an id are dropped, since they could not be matched on the next fetch.
        box.put(messages.filter { it.id != null && it.id !in stored }.map {
            // A null flag counts as from the hotel. The guest's own messages arrive already read
            // and notified; the hotel's arrive unread.
            val fromUser = it.isFromEndUser == true
            ChatMessage(serverId = it.id, message = it.message ?: "", isFromUser = fromUser, isRead = fromUser, didNotifyAsRead = fromUser,
                    createdOn = it.createdOn?.let { date -> OffsetDateTime.parse(date) } ?: OffsetDateTime.now())
        })
    }

    /**
     * Removes every message, local and fetched, without telling the server.
     */
    override fun clear(): Completable = Completable.fromAction { box.removeAll() }
}
