/*
 * Sends text messages to a chat webhook over HTTP through a Retrofit service that is built on
 * first use. post(text) prefixes the device id on GP builds and wraps the text in a JSON payload.
 * It sends the payload with the production endpoint, retries on a fixed schedule and discards the
 * response body. The returned Completable does nothing until it is subscribed, and then runs on
 * the IO scheduler.
 */
package com.zalletra.guest

import com.zalletra.app.AppObservables
import com.zalletra.app.Server
import com.zalletra.app.retryWithInternet

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class GChat {

    /**
     * The scalars converter is added before Gson, so the String responses are read as raw text
     * rather than parsed as JSON.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("${Server.baseUrl}/gchat/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
    }

    val service: GChatService by lazy {
        retrofit.create(GChatService::class.java)
    }

    /**
     * Google Chat webhook endpoints.
     */
    interface GChatService {
        /**
         * The path is taken under the builder's base URL, the webhook host's setting.
         */
        @POST("v1/spaces/SPACE_ID/messages?key=API_KEY&token=TOKEN")
        fun postGoogle(@Body body: GoogleChatPayload): Single<String>

        @POST("v1/spaces/TEST_SPACE_ID/messages?key=API_KEY&token=TEST_TOKEN")
        fun postGoogleTest(@Body body: GoogleChatPayload): Single<String>
    }

    data class GoogleChatPayload(
        val text: String
    )

    private fun post(payload: GoogleChatPayload): Single<String> = service.postGoogle(payload)

    fun post(text: String): Completable {
        /**
         * On GP builds the device id becomes a bold first line, for example "*id*\n" followed by
         * the text; other builds send the text unchanged.
         */
        val devId = if (AppObservables.build.isGP) "*${GuestHelper.get().displayDeviceId()}*\n" else ""
        val message = "$devId$text"
        /**
         * The retry schedule is nine delays of 10 seconds each, read in TimeUnit.SECONDS.
         */
        return post(GoogleChatPayload(message)).retryWithInternet("GChat", "post retry", TimeUnit.SECONDS,
            Flowable.fromIterable(longArrayOf(10L, 10L, 10L, 10L, 10L, 10L, 10L, 10L, 10L).asIterable()))
            .ignoreElement()
            .subscribeOn(Schedulers.io())
    }
}
