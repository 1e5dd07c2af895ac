/*
 * Builds a Retrofit client for the news endpoints and exposes one call, filtered by a language
 * string, that returns a Single list of NewsObject. Its HTTP setup is the same as the flights
 * client's: basic logging tagged "News", the user-agent interceptor, 30-second connect and read
 * timeouts, and a Gson converter that reads RFC 1123 dates.
 */
package com.zalletra.news.Utils

import com.renleren.common.CFApp
import com.renleren.common.utils.JSON
import com.renleren.common.utils.Log
import com.zalletra.app.Server
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.news.Interfaces.NewsNetworkAPI
import com.zalletra.news.Objects.NewsObject
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiNews {

	private val retrofit: Retrofit
	private val okHttp: OkHttpClient = OkHttpClient.Builder()
			.addInterceptor(HttpLoggingInterceptor { message -> Log.d("News", message) }
					.apply { level = HttpLoggingInterceptor.Level.BASIC })
			.addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build()

	init {
		// Runs after okHttp is initialized above, which the builder needs; the API proxy is not
		// stored, so each getAllNewsByLang call creates it anew through retrofit.create.
		retrofit = Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create(JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson))
				.client(okHttp)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
				.baseUrl("${Server.baseUrl}/news/")
				.build()
	}

	/**
	 * @param languageFilter -> Filter for news language
	 * @return Returns -> Single<[List]> List of NewsObject()
	 */
	fun getAllNewsByLang(languageFilter: String): Single<List<NewsObject>> = retrofit.create(NewsNetworkAPI::class.java).getAllNewsByLang(languageFilter)

}
