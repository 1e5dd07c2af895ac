/*
 * Lazily builds an authenticated Retrofit service for the billing endpoints and forwards each
 * public method to it as an RxJava Single. The first call builds the service, its Retrofit
 * instance and its OkHttp client in turn. The access token is read once, while the client is
 * built, by blocking until the user observable emits; a null token becomes an empty string.
 */
package com.zalletra.bill.Apis

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.zalletra.app.Server
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.BearerAuth
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Performs the HTTP requests for the Bill.
 */
class ApiBill : KoinComponent {

    /**
     * Dates are parsed and written as ISO local date-times, and createAsync runs each call through
     * OkHttp's asynchronous enqueue. The trailing slash is needed so Retrofit resolves relative
     * paths such as in-stay/billing under the api base.
     */
    private val retrofitWithAccessToken: Retrofit by lazy {
        Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(JSON(dateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME).gson))
                .client(clientWithAccessToken)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl("${get<Server>().api}/")
                .build()
    }

    /**
     * Interceptors run in the order they are added, so the BODY-level logger sees each request
     * before the user agent and bearer headers are attached. Reads may take up to 120 seconds.
     */
    private val clientWithAccessToken: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Log.d("Bill", it) }).apply { level = HttpLoggingInterceptor.Level.BODY })
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .addInterceptor(BearerAuth(get<UserRepositoryInterface>().userObservable
                        .map { it.accessToken ?: "" }
                        .blockingFirst()
                ))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build()
    }

    private val serviceWithAccessToken: BillNetworkAPI by lazy { retrofitWithAccessToken.create(BillNetworkAPI::class.java) }

    fun getBill(id: String?, entityId: Long?, chatUserId: Long, guestAccountId: String, reservationId: String? = "", room: String): Single<BillResponse> = serviceWithAccessToken.getBill(id, entityId, chatUserId, guestAccountId, reservationId, room)
    fun postCheckout(entityId: Long?, chatUserId: Long, balance: String?): Single<PostCheckoutResponse> = serviceWithAccessToken.postCheckout(PostCheckoutBody(entityId, chatUserId, balance))
    fun getCheckout(id: Long, entityId: Long?): Single<CheckoutResponse> = serviceWithAccessToken.getCheckout(id, entityId)

}
