/*
 * Wraps an HTTP booking backend behind Rx Single calls for account lookup, excursion booking,
 * product ordering and excursion listing. Constructing an instance builds an OkHttp client, a
 * Gson-backed Retrofit instance and the NewRequestsNetworkAPI service in declaration order.
 * Building Retrofit reads the base URL, which blocks the constructing thread until entity
 * configuration loads or the wait times out. Each public method builds a request object and maps
 * selected failures to domain errors.
 */
package com.zalletra.requests.newRequests

import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.google.gson.Gson
import com.zalletra.app.EntityConfig
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.HttpException
import retrofit2.create
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class UniworldApi(remoteLogger: Boolean = false) {

    /**
     * Both branches log full bodies; the flag only chooses whether lines go to Log.r or Log.d.
     */
    private val logger: HttpLoggingInterceptor = if (remoteLogger) {
        HttpLoggingInterceptor { Log.r("Uniworld", it) }.apply { level = HttpLoggingInterceptor.Level.BODY }
    } else {
        HttpLoggingInterceptor { Log.d("Uniworld", it) }.apply { level = HttpLoggingInterceptor.Level.BODY }
    }

    private val okHttp: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(logger)
            .addInterceptor { chain ->
                val originalResponse = chain.proceed(chain.request())
                // Any Content-Encoding value of "none" causes every Content-Encoding header on the
                // response to be removed before it is returned.
                val encoding = originalResponse.headers("Content-Encoding")
                if (encoding.any { it == "none" }) {
                    originalResponse.newBuilder().removeHeader("Content-Encoding").build()
                } else {
                    originalResponse
                }
            }
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()

    /**
     * Public so callers can parse payloads with the same date handling the converter uses.
     */
    val gson: Gson = JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson

    private val retrofit: Retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttp)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .baseUrl(url)
            .build()

    private val service = retrofit.create<NewRequestsNetworkAPI>()

    // Base URL from the loaded entity settings, or the default endpoint when none is available
    private val url: String get() {
        // The timeout value and unit for waiting on configuration both come from this duration.
        val duration = CFDuration(1, 13)
        // Any error, including the rewritten timeout, is swallowed by onErrorComplete, so the
        // lookup yields null and the default URL below is used.
        EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }.firstOrError()
            .timeout(duration.value.toLong(), duration.asTimeUnit)
            .onErrorResumeNext { t ->
                Single.error<EntityConfig.Status.Loaded>(
                    if (t is TimeoutException) TimeoutException(t.message!!.replaceFirst("The source", "${EntityConfig.TAG}.blockingGet"))
                    else t
                )
            }
            .toMaybe().onErrorComplete().blockingGet()
            ?.settings?.additionalConfigs?.get("uniworld_url")?.let { url ->
                return if (url.isEmpty() || url.endsWith("/")) url else "$url/"
            }
        return "https://booking-gateway.example:4443/api/"
    }

    fun getAccountId(tenant: String, filter: Filter): Single<AccountIdResponse> =
        service.getAccountId(AccountIdRequest(tenant, filter)).onErrorResumeNext { error ->
            if (error is HttpException && error.code() == 400) Single.error(StaysErrorAccountIdNotFound(error))
            else Single.error(error)
        }

    fun bookExcursion(tenant: String, account_id: String, excursion_id: String, participants: Participants): Single<ExcursionResponse> =
        service.bookExcursion(ExcursionRequest(tenant, account_id, excursion_id, participants)).flatMap {
            // A response whose acknowledged state equals 3 becomes an ExcursionError carrying the
            // state description.
            if (it.state.acknowledged == 3) Single.error(ExcursionError(it.state.description))
            else Single.just(it)
        }

    fun orderProduct(tenant: String, account_id: String, outlet_id: String, product_id: String, price: String): Single<OrderProductResponse> =
        service.orderProduct(OrderProductRequest(tenant, account_id, outlet_id, product_id, price)).flatMap {
            // Uses the same state check and the same ExcursionError type as bookExcursion.
            if (it.state.acknowledged == 3) Single.error(ExcursionError(it.state.description))
            else Single.just(it)
        }

    /**
     * No error mapping is applied here; failures reach the caller unchanged.
     */
    fun listExcursions(tenant: String, start: String, end: String): Single<List<Excursion>> =
        service.listExcursions(ListExcursionsRequest(tenant, start, end))
}
