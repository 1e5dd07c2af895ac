/*
 * Retrofit endpoint that fetches the flights for one airport as an RxJava Single of FlightsObject.
 */
package com.zalletra.news.Interfaces

import com.zalletra.news.Objects.FlightsObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface FlightsNetworkAPI{
    /**
     * The airport argument is added as one more query parameter beside the fixed ones.
     */
    @GET("flights/getAirport?minhours=-1&othkey=YOUR_OTH_KEY&apikey=YOUR_API_KEY&maxhours=6")
    fun getFlights(@Query("airport") location: String): Single<FlightsObject>
}
