/*
 * Declares the chat operations for one entity and user pair as RxJava types: status lookup,
 * sending, paged or full message retrieval, and marking messages read before a timestamp, which
 * completes without a value.
 */
package com.zalletra.guestuapi

import io.reactivex.Completable
import io.reactivex.Single
import io.swagger.client.model.ChatMessageDTO
import io.swagger.client.model.ChatMessageFullDTO

import org.threeten.bp.OffsetDateTime

@Suppress("UNUSED")
interface ChatApiInterface {

    fun getStatus(entityId: Long): Single<ChatStatus>

    fun sendNewMessage(entityId: Long, userId: Long, message: String, latitude: Double, longitude: Double): Single<ChatMessageFullDTO>

    fun getConversationMessages(entityId: Long, userId: Long, page: Int? = null): Single<PagedResults<ChatMessageDTO>>

    fun getAllConversationMessages(entityId: Long, userId: Long): Single<List<ChatMessageDTO>>

    fun setConversationAsRead(entityId: Long, userId: Long, beforeDateTime: OffsetDateTime): Completable

}
