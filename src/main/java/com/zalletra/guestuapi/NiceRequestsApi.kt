/*
 * Wraps the request operations of one ApiClient and returns each result as an RxJava Single. Two
 * Retrofit services are built from that same client. The generated RequestsApi serves calls about
 * a single request or note. PagedRequestsApi serves list calls whose responses carry paging
 * headers. The list methods turn each raw Result into PagedResults, and the "all" variants give
 * requestAll a function of page number so that it can fetch and join every page.
 */
package com.zalletra.guestuapi

import io.reactivex.Single
import io.swagger.client.ApiClient
import io.swagger.client.api.RequestsApi
import io.swagger.client.model.RequestFullDTO
import io.swagger.client.model.RequestNoteCreateDTO
import io.swagger.client.model.RequestNoteFullDTO
import io.swagger.client.model.RequestUpdateStateDTO

class NiceRequestsApi(private val apiClient: ApiClient) {

    /**
     * Built on first access, so a caller that only lists never creates this service.
     */
    private val requestsApi by lazy {
        apiClient.createService(RequestsApi::class.java)
    }

    private val pagedRequestsApi by lazy {
        apiClient.createService(PagedRequestsApi::class.java)
    }

    /**
     * The userId is sent as chatUserId. Null page or pageSize is left out of the query, and
     * convert fails the Single if a paging header or the body is missing.
     */
    fun list(entityId: Long,
             userId: Long,
             page: Int? = null,
             pageSize: Int? = null
    ) = pagedRequestsApi.requestsGetPaged(
            entityId = entityId,
            chatUserId = userId,
            page = page,
            pageSize = pageSize
    ).map { it.convert() }

    /**
     * Only the page number varies and pageSize stays null, so the server picks the size and
     * requestAll derives the later pages from page 1's headers.
     */
    fun listAll(entityId: Long, userId: Long) =
            requestAll { list(entityId, userId, it) }

    fun get(requestId: Int): Single<RequestFullDTO> {
        // firstOrError emits the first item, or fails with NoSuchElementException if the
        // observable completes empty.
        return requestsApi.requestsGetByIdentifier(requestId).firstOrError()!!
    }

    fun create(request: RequestFullDTO): Single<RequestFullDTO> {
        return requestsApi.requestsCreate(request).firstOrError()!!
    }

    fun getAllNotes(requestId: Int) = getAllNotesUsingPaging(requestId)

    private fun getNotes(requestId: Int, page: Int? = null, pageSize: Int?=null) =
        pagedRequestsApi.requestsGetNotes(requestId, page=page, pageSize= pageSize).map { it.convert() }

    private fun getAllNotesUsingPaging(requestId: Int) =
        requestAll { getNotes(requestId, it) }

    fun markNoteAsRead(requestId: Int, noteId: Long): Single<RequestNoteFullDTO> {
        return requestsApi.requestsMarkNoteAsRead(requestId, noteId).firstOrError()
    }

    fun createNote(requestId: Int, noteText: String): Single<RequestNoteFullDTO> {
        return requestsApi.requestsCreateNote(requestId, RequestNoteCreateDTO().text(noteText)).firstOrError()
    }

    fun cancel(requestId: Int): Single<RequestFullDTO> {
        // Cancels by sending a state update set to CANCELLED, not by deleting the request.
        return requestsApi.requestsUpdateState(requestId, RequestUpdateStateDTO().state(RequestUpdateStateDTO.StateEnum.CANCELLED)).firstOrError()!!
    }
}
