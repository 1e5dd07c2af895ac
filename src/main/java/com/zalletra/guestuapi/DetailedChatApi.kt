/*
 * Retrofit declaration of the paged conversation message endpoint; each call emits a Result, so
 * HTTP and network failures arrive as values instead of stream errors.
 */
package com.zalletra.guestuapi

import io.reactivex.Observable
import io.swagger.client.model.ChatMessageDTO

import org.threeten.bp.OffsetDateTime

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DetailedChatApi {

    /**
     * Retrofit leaves null query arguments out of the URL; includeMetadata is sent as true unless
     * the caller overrides it.
     */
    @GET("chat/{conversationIdentifier}/messages")
    fun chatGetConversationMessages(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Query("userId") userId: Long? = null,
        @Query("entityId") entityId: Long? = null,
        @Query("fromDate") fromDate: OffsetDateTime? = null,
        @Query("page") page: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("orderBy") orderBy: String? = null,
        @Query("contentLanguage") contentLanguage: Int? = null,
        @Query("includeMetadata") includeMetadata: Boolean? = true
    ): Observable<Result<List<ChatMessageDTO>>>

}
