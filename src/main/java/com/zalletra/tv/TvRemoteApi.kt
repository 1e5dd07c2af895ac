/*
 * Declares Retrofit GET calls to a single server script, which picks the operation from the method
 * query parameter and identifies the target by room and, where present, zone. Each call returns an
 * Rx Single that emits one parsed response or an error. Retrofit drops null @Query values, so
 * nullable zone and category arguments are left out of the URL when they are null.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.CategoriesResponse
import com.zalletra.tv.xml.TVs
import com.zalletra.tv.xml.TelevisionResponse
import com.zalletra.tv.xml.VOD
import com.zalletra.tv.xml.VODPolicyList
import com.zalletra.tv.xml.VODPurchaseList
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface TvRemoteApi {

    @GET("HTML5/server/APIMethods.php?method=tvchannellist")
    fun tvCategories(@Query("room") room: String): Single<CategoriesResponse>

    @GET("HTML5/server/APIMethods.php?method=sendkey")
    fun sendKey(@Query("room") room: String, @Query("key") key: String, @Query("zone") zone: String?): Single<TelevisionResponse>

    @GET("HTML5/server/APIMethods.php?method=guide")
    fun tvGuide(@Query("category") category: String?, @Query("room") room: String, @Query("zone") zone: String?): Single<TelevisionResponse>

    @GET("HTML5/server/APIMethods.php?method=SetChannel")
    fun setChannel(@Query("room") room: String, @Query("channel") channel: String, @Query("zone") zone: String?, @Query("category") category: String?): Single<TelevisionResponse>

    @GET("HTML5/server/APIMethods.php?method=GetMovies")
    fun movies(@Query("room") room: String, @Query("language") language: String): Single<VOD>

    @GET("HTML5/server/APIMethods.php?method=PlayMovie")
    fun playMovie(@Query("room") room: String, @Query("zone") zone: String?, @Query("movie_id") movieId: String, @Query("lang") lang: String): Single<TelevisionResponse>

    /**
     * This is the only call that takes no room argument.
     */
    @GET("HTML5/server/APIMethods.php?method=TvStatus")
    fun tvStatus(): Single<TVs>

    /**
     * The caller passes the method name instead of having it fixed in the path, so one declaration
     * serves any operation that returns TelevisionResponse.
     */
    @GET("HTML5/server/APIMethods.php")
    fun tvMethod(@Query("method") method: String, @Query("room") room: String, @Query("zone") zone: String?): Single<TelevisionResponse>

    @GET("HTML5/server/APIMethods.php?method=chargedmovies")
    fun getRentedMovies(@Query("room") room: String): Single<VODPurchaseList>

    @GET("HTML5/server/APIMethods.php?method=vodpolicy")
    fun getVodPolicy(@Query("room") room: String): Single<VODPolicyList>
}
