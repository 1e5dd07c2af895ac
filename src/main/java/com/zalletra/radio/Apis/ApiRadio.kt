/*
 * Builds a Retrofit client for the radio endpoints under the server base URL and exposes one call
 * that fetches the radio list as an RxJava Single. Requests pass through a logging interceptor and
 * a user-agent interceptor, with 30-second connect and read timeouts. Response bodies are parsed
 * by a Gson instance configured with an RFC 1123 date-time format.
 */
package com.zalletra.radio.Apis

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.google.gson.Gson
import com.zalletra.app.Server
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.radio.Interfaces.RadiosNetworkAPI
import com.zalletra.radio.Objects.RadiosObject
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiRadio {

    /**
     * BASIC logging writes only the request and response lines to the debug log under the Radios
     * tag.
     */
    private val okHttp = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Log.d("Radios", message)
                }
            }).apply { level = HttpLoggingInterceptor.Level.BASIC })
            .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()


    val gson: Gson = JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson

    /**
     * createAsync makes Retrofit enqueue calls on OkHttp's own threads instead of blocking the
     * subscribing thread. The base URL must end in a slash for relative endpoint paths to resolve
     * beneath radio/.
     */
    private val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttp)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .baseUrl("${Server.baseUrl}/radio/")
            .build()
    private val service =
            retrofit.create<RadiosNetworkAPI>(RadiosNetworkAPI::class.java)

    fun getRadios(): Single<List<RadiosObject>> {

        return service.getRadios()
    }
}
