/*
 * Declares the billing endpoints relative to the Retrofit base URL. The GET calls send their
 * arguments as query parameters, and the POST sends its body through the JSON converter.
 */
package com.zalletra.bill.Apis

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *  A Retrofit interface with the API endpoints.
 */
interface BillNetworkAPI {
    /**
     * Retrofit leaves out query parameters whose value is null, while an empty reservationId is
     * still sent.
     */
    @GET("in-stay/billing")
    fun getBill(@Query("Id") id: String?,
                @Query("EntityId") entityId: Long?,
                @Query("ChatUserId") chatUserId: Long,
                @Query("GuestAccountId") guestAccountId: String,
                @Query("ReservationId") reservationId: String? = "",
                @Query("Room") room: String): Single<BillResponse>

    @POST("in-stay/express-checkout")
    fun postCheckout(@Body body: PostCheckoutBody): Single<PostCheckoutResponse>

    @GET("in-stay/express-checkout")
    fun getCheckout(@Query("Id") id: Long,
                    @Query("EntityId") entityId: Long?): Single<CheckoutResponse>

}
