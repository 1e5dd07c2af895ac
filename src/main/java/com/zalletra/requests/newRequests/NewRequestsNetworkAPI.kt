/*
 * Retrofit POST endpoints; each returns an RxJava Single that sends the request on subscription
 * and emits one decoded reply or error.
 */
package com.zalletra.requests.newRequests

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface NewRequestsNetworkAPI {
    @POST("cru/gifts/order")
    fun orderProduct(@Body productRequest: OrderProductRequest): Single<OrderProductResponse>

    @POST("cru/excursions/list")
    fun listExcursions(@Body listExcursionsRequest: ListExcursionsRequest): Single<List<Excursion>>

    /**
     * Uses the pms/ prefix, unlike the other cru/ paths.
     */
    @POST("pms/stays/search")
    fun getAccountId(@Body accountIdRequest: AccountIdRequest) : Single<AccountIdResponse>

    @POST("cru/excursions/book")
    fun bookExcursion(@Body excursionRequest: ExcursionRequest) : Single<ExcursionResponse>
}
