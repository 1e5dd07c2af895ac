/*
 * Declares Retrofit GET endpoints for requests and a request's notes. They return raw Result
 * wrappers so callers can read the paging headers as well as the body. Every filter is an optional
 * query parameter; null values are left out of the URL.
 */
package com.zalletra.guestuapi

import io.reactivex.Single
import io.swagger.client.model.RequestDTO
import io.swagger.client.model.RequestNoteDTO
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PagedRequestsApi {
    /**
     * includeMetadata defaults to true, so it is sent unless a caller passes null.
     */
    @GET("requests")
    fun requestsGetPaged(@Query("entityId") entityId: Long?, @Query("chatUserId") chatUserId: Long? = null, @Query("type") type: String? = null, @Query("state") state: List<String>? = null, @Query("page") page: Int? = null, @Query("pageSize") pageSize: Int? = null, @Query("orderBy") orderBy: String? = null, @Query("contentLanguage") contentLanguage: Int? = null, @Query("includeMetadata") includeMetadata: Boolean? = true): Single<Result<List<RequestDTO>>>

    /**
     * requestIdentifier fills the path and is separate from the optional requestId query.
     */
    @GET("requests/{requestIdentifier}/notes")
    fun requestsGetNotes(@Path("requestIdentifier") requestIdentifier: Int, @Query("requestId") requestId: Int? = null, @Query("sentByUser") sentByUser: Boolean? = null, @Query("page") page: Int? = null, @Query("pageSize") pageSize: Int? = null, @Query("orderBy") orderBy: String? = null, @Query("contentLanguage") contentLanguage: Int? = null, @Query("includeMetadata") includeMetadata: Boolean? = true): Single<Result<List<RequestNoteDTO>>>
}
