/*
 * Offers a lazily built Retrofit service for movie search, whose answers come back as an RxJava
 * Single parsed by Gson.
 */
package com.zalletra.tv

import com.zalletra.app.Server
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Movie Database's movie search, used for the backdrops of the movie detail. Its host is the
 * "/tmdb" path of the server setting.
 */
class TheMovieDBClient {

    interface Service {
        /**
         * Retrofit leaves out a null year, so the search is then not narrowed by year.
         */
        @GET("search/movie")
        fun search(@Query("query") query: String, @Query("year") year: Int?, @Query("language") language: String): Single<TMDBSearchResults>
    }

    /**
     * Built on first access from Server.baseUrl as it stands then; later changes to it do not
     * reach this instance.
     */
    val _service: Service by lazy {
        Retrofit.Builder()
                .baseUrl("${Server.baseUrl}/tmdb/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service::class.java)
    }
}
