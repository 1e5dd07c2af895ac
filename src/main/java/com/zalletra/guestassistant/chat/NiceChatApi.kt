/*
 * Adapts generated Retrofit chat and entity services to ChatApiInterface as RxJava Single and
 * Completable calls. Each service is created from the authenticated client on first use. Every
 * conversation call builds its id from the entity and user ids. Paged messages arrive wrapped in a
 * result object and are unwrapped here, so HTTP failures and transport errors surface as stream
 * errors. Chat availability is mapped from the entity's service-state DTO into ChatStatus flags.
 */
package com.zalletra.guestassistant.chat

import com.zalletra.guestuapi.ChatApiInterface
import com.zalletra.guestuapi.ChatStatus
import com.zalletra.guestuapi.DetailedChatApi
import com.zalletra.guestuapi.PagedResults
import com.zalletra.guestuapi.UserAuthenticatedApiClient
import com.zalletra.guestuapi.convert
import com.zalletra.guestuapi.requestAll

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.swagger.client.api.ChatApi
import io.swagger.client.api.EntitiesApi
import io.swagger.client.model.ChatMessageCreateDTO
import io.swagger.client.model.ChatMessageDTO
import io.swagger.client.model.ChatMessageFullDTO
import io.swagger.client.model.ChatServiceStateDTO
import io.swagger.client.model.GeoPointDTO

import org.threeten.bp.OffsetDateTime

import retrofit2.HttpException

class NiceChatApi(private val apiClient: UserAuthenticatedApiClient) : ChatApiInterface {
    /**
     * Lazy, so each service is built once on first access and then reused.
     */
    val api by lazy { apiClient.createService(ChatApi::class.java) }
    val detailedApi by lazy { apiClient.createService(DetailedChatApi::class.java) }
    val entityApi by lazy { apiClient.createService(EntitiesApi::class.java) }

    override fun getConversationMessages(entityId: Long, userId: Long, page: Int?): Single<PagedResults<ChatMessageDTO>> {
        // This call emits a result wrapper instead of failing, so only its first emission is taken
        // and any error must be rethrown by hand; an empty stream fails in firstOrError.
        return detailedApi.chatGetConversationMessages(
            conversationId(entityId, userId),
            page = page
        ).firstOrError().map { response ->
            response.response()?.let {
                // A non-success status becomes an HttpException, so an error body is never
                // converted into a page.
                if (!it.isSuccessful) throw HttpException(it)
                it.convert()
            } ?: throw response.error()!!
        }
    }

    override fun getAllConversationMessages(entityId: Long, userId: Long): Single<List<ChatMessageDTO>> {
        // Paging is delegated to requestAll, which is handed the single-page call above.
        return requestAll { page -> getConversationMessages(entityId, userId, page) }
    }

    override fun setConversationAsRead(entityId: Long, userId: Long, beforeDateTime: OffsetDateTime): Completable {
        // Marks the conversation's messages before beforeDateTime as read.
        return api.chatSetAllChatMessageAsRead(conversationId(entityId, userId), beforeDateTime)!!
    }

    override fun sendNewMessage(entityId: Long, userId: Long, message: String, latitude: Double, longitude: Double): Single<ChatMessageFullDTO> {
        // Source, medium and type are fixed; only the text and coordinates come from the caller.
        return api.chatCreateMessage(
            conversationId(entityId, userId),
            ChatMessageCreateDTO()
                .message(message)
                .source(ChatMessageCreateDTO.SourceEnum.ZALLETRA)
                .medium(ChatMessageCreateDTO.MediumEnum.IP)
                .type(ChatMessageCreateDTO.TypeEnum.TEXT)
                .coordinates(GeoPointDTO().latitude(latitude).longitude(longitude))!!
        ).firstOrError()!!
    }

    override fun getStatus(entityId: Long): Single<ChatStatus> {
        // The request is subscribed on the IO scheduler; callers choose where results are
        // observed.
        return entityApi.entitiesGetChatServiceState(entityId)
            .subscribeOn(Schedulers.io())!!
            .firstOrError()
            .map { status ->
                val serviceEnabled = status.state == ChatServiceStateDTO.StateEnum.ONLINE
                // Sending is allowed when the flag is set or the service is online; for example,
                // offline with the flag set gives service false, messages true.
                val messagesEnabled = status.isAllowSendMessages || status.state == ChatServiceStateDTO.StateEnum.ONLINE
                // A null service message becomes an empty string.
                ChatStatus(serviceEnabled, messagesEnabled, status.message ?: "")
            }
    }

    /**
     * For example, entity 12 and user 34 give "12-34".
     */
    private fun conversationId(entityId: Long, userId: Long): String = "$entityId-$userId"
}
