/*
 * Wraps a Retrofit service for a hotel reservation backend and turns each call into an RxJava
 * Single. Requests pass through one lazily built OkHttp client, which adds basic authentication
 * from the config, header-level logging and a user agent. They then go through a Retrofit instance
 * whose Gson converter reads date-times in ISO local format, and finally through the generated
 * service proxy. Three methods check the response status and turn failures into PestanaApiError,
 * while login and the membership search return the response unchecked. Nothing is built until the
 * first call, and all calls share the one client.
 */
package com.zalletra.checkinpestana

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.zalletra.checkinpestana.pestana.CheckReservationStatusRequest
import com.zalletra.checkinpestana.pestana.Cod
import com.zalletra.checkinpestana.pestana.MembershipLoginRequest
import com.zalletra.checkinpestana.pestana.OnlineCheckInRequest
import com.zalletra.checkinpestana.pestana.OnlineCheckInResponse
import com.zalletra.checkinpestana.pestana.PestanaApiInterface
import com.zalletra.checkinpestana.pestana.PestanaLoginResponse
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.checkinpestana.pestana.ReservationResponse
import com.zalletra.checkinpestana.pestana.ReservationStatus
import com.zalletra.checkinpestana.pestana.SearchByConfirmationNumberRequest
import com.zalletra.checkinpestana.pestana.PestanaReservationsRequest
import com.zalletra.common.UserAgentInterceptorRequest
import io.reactivex.Single
import io.swagger.client.auth.HttpBasicAuth
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The config supplies the basic auth user and password and the base url. These are read only once,
 * when the lazy client and retrofit are first built.
 */
class PestanaCloudApiClient(val config: PestanaCloudConfig) {

    /**
     * Interceptors run in the order added, so the auth header is already on the request when the
     * logger sees it. The user agent interceptor runs after the logger, so its header does not
     * appear in the logged lines. Read and connect both time out after 30 seconds.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(HttpBasicAuth(config.user, config.pass))
                .addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        Log.d(TAG, message)
                    }
                }).apply {
                    // HEADERS logs request and response lines and headers but no bodies, so
                    // passwords sent by pestanaLogin stay out of the log.
                    level = HttpLoggingInterceptor.Level.HEADERS
                    // keep the basic auth credentials out of the log
                    redactHeader("Authorization")
                })
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    /**
     * createAsync makes Retrofit enqueue calls on OkHttp's dispatcher threads instead of executing
     * them on the subscribing thread.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(config.url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(JSON(dateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME).gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
    }

    /**
     * The proxy is created on first use, and every public method below calls through it.
     */
    private val service: PestanaApiInterface by lazy {
        retrofit.create(PestanaApiInterface::class.java)
    }

    /**
     * Succeeds only when the status code equals the name of Cod.OK and exactly one reservation
     * comes back; for example, a list of two fails with the label plus "Reservations contains more
     * than 1!".
     */
    fun searchInStayReservation(request: SearchByConfirmationNumberRequest): Single<Reservation> {
        return service.Reservation_SearchReservationByConfirmationNumber(request)
                .map {
                    // The label is lazy, so the request's toString is built only when an error is
                    // thrown.
                    val label: String by lazy { "SearchReservationByConfirmationNumber($request)" }
                    // The status is checked first, so a non-OK response fails with the bare label
                    // even if reservations are present.
                    if (it.status.cod != Cod.OK.name) throw PestanaApiError(label, it.status);
                    if (it.reservations == null) throw PestanaApiError("$label / Reservations is null!", it.status)
                    if (it.reservations.isEmpty()) throw PestanaApiError("$label / Reservations returned 0!", it.status)
                    if (it.reservations.size > 1) throw PestanaApiError("$label / Reservations contains more than 1!", it.status)
                    // The three checks above guarantee that single() finds exactly one element
                    // here.
                    it.reservations.single()
                }
    }

    fun preCheckInReservation(request: OnlineCheckInRequest): Single<OnlineCheckInResponse> {
        return service.CheckIn_OnlineCheckIn(request).map {
            // The full request and response text is logged at info level before the status check,
            // so failed check-ins are logged too.
            Log.i(TAG, "PreCheckIn Request. Request: $request. \n Response $it.")
            if (it.status.cod != Cod.OK.name) throw PestanaApiError("preCheckInReservation", it.status)
            it
        }
    }

    /**
     * A description containing BOOKING_NOT_FOUND raises an error with exactly that label. This
     * lets callers tell a missing booking apart from any other failed status.
     */
    fun reservationStatus(number: String): Single<ReservationStatus?> {
        return service.Reservation_CheckReservationStatus(CheckReservationStatusRequest(number = number)).map {
            when {
                it.status.cod == Cod.OK.name -> it.reservationstatus
                it.status.desc?.contains("BOOKING_NOT_FOUND") == true -> throw PestanaApiError("BOOKING_NOT_FOUND", it.status)
                else -> throw PestanaApiError("CheckReservationStatus", it.status)
            }
        }
    }

    /**
     * The response is returned as is, with no status check, so callers must inspect its status
     * themselves.
     */
    fun pestanaLogin(emailOrMembershipNumber: String, password: String): Single<PestanaLoginResponse> {
        return service.PestanaLogin(
            MembershipLoginRequest(
                u = emailOrMembershipNumber,
                p = password
            )
        )
    }

    /**
     * pestanaID is sent as the hotel code, and confirmationNumber defaults to null. As with login,
     * the response status is not checked here.
     */
    fun getPestanaReservations(
        pestanaID: String,
        membershipNumber: String,
        confirmationNumber: String? = null
    ): Single<ReservationResponse> {
        return service.Reservation_SearchReservationByMembershipNumber(
            PestanaReservationsRequest(
                hotelcode = pestanaID,
                membershipnumber = membershipNumber,
                number = confirmationNumber
            )
        )
    }

    companion object {
        /**
         * Used as the log tag by both the HTTP logger and the pre-check-in logging.
         */
        val TAG = PestanaCloudApiClient::class.java.simpleName
    }

    private fun timestamp(): String = (System.currentTimeMillis() / 1000).toString()

}

private const val testJSON = "{\n  \"status\": {\n    \"cod\": \"OK\",\n    \"desc\": null\n  },\n  \"reservations\": [\n    {\n      \"confirmationnumber\": \"123\",\n      \"internalid\": \"12345609\",\n      \"stage\": \"RESERVED\",\n      \"arrival\": \"2019-01-05T00:00:00\",\n      \"departure\": \"2019-01-06T00:00:00\",\n      \"onlinecheckinstart\": \"2019-01-02T00:00:00\",\n      \"onlinecheckinend\": \"2019-01-05T12:00:00\",\n      \"ratecode\": \"DAILY\",\n      \"roomtypecode\": \"CRSP\",\n      \"ratedetails\": [\n        \"Includes accommodation, free Wi-fi and Wi-fi to-go \",\n        \"Breakfast Included\",\n        \"Complimentary access to the gym with CR7 personalized fitness program\",\n        \"48\u2019\u2019 TV\u2019s with Apple TV, Android and Windows connections in every room\",\n        \"All Taxes included, except City Tax\"\n      ],\n      \"roomtypename\": \"CR Superior\",\n      \"roomnumber\": null,\n      \"guest\": {\n        \"id\": 10666434,\n        \"title\": null,\n        \"firstname\": \"James\",\n        \"lastname\": \"Bond Test\",\n        \"address\": {\n          \"addressline\": \"Rua Teste, 12345\",\n          \"postalcode\": \"1900\",\n          \"city\": \"Aveiro\",\n          \"countrycode\": \"PT\"\n        },\n        \"membershipnumber\": null,\n        \"phone\": \"+351 900000000\"\n      }\n    }\n  ]\n}"
