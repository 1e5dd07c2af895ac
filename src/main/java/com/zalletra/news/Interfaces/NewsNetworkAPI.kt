/*
 * Retrofit endpoint that loads the news list for a language code, which is placed into the URL
 * path.
 */
package com.zalletra.news.Interfaces

import com.zalletra.news.Objects.NewsObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface NewsNetworkAPI{
    @GET("api/news/{lang}?key=YOUR_NEWS_API_KEY")
    fun getAllNewsByLang(@Path("lang") lang: String): Single<List<NewsObject>>
}
