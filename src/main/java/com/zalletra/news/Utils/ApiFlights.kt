/*
 * Builds one Retrofit client for the flights endpoints under the server's base URL and exposes a
 * single call that returns flight data as an RxJava Single. Responses are parsed by a Gson
 * instance that reads RFC 1123 dates and is public for other callers.
 */
package com.zalletra.news.Utils

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.google.gson.Gson
import com.zalletra.app.Server
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.news.Interfaces.FlightsNetworkAPI
import com.zalletra.news.Objects.FlightsObject
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiFlights {

	private val retrofit: Retrofit
	/**
	 * Logs only request and response lines, runs the user-agent interceptor built from the stored
	 * app context, and fails connects and reads after 30 seconds.
	 */
	private val okHttp: OkHttpClient = OkHttpClient.Builder()
		.addInterceptor(HttpLoggingInterceptor { message -> Log.d("Flights", message) }
			.apply { level = HttpLoggingInterceptor.Level.BASIC })
		.addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
		.connectTimeout(30, TimeUnit.SECONDS)
		.readTimeout(30, TimeUnit.SECONDS)
		.build()
	private val service: FlightsNetworkAPI
	val gson: Gson = JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson

	fun getFlights(location: String): Single<FlightsObject> = service.getFlights(location)

	init {
		// Runs after the property initializers above, so okHttp and gson already exist here;
		// createAsync makes each Single run through OkHttp's asynchronous call.
		retrofit = Retrofit.Builder()
			.addConverterFactory(GsonConverterFactory.create(gson))
			.client(okHttp)
			.addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
			.baseUrl("${Server.baseUrl}/flights/")
			.build()
		service = retrofit.create(FlightsNetworkAPI::class.java)
	}

}
