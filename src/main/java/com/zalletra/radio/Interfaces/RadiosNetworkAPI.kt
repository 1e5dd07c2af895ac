/*
 * Retrofit endpoint that fetches the full radio list as an RxJava Single of RadiosObject items.
 */
package com.zalletra.radio.Interfaces

import com.zalletra.radio.Objects.RadiosObject
import io.reactivex.Single
import retrofit2.http.GET

interface RadiosNetworkAPI {

    @GET("api/radio/all/?key=YOUR_API_KEY")
    fun getRadios(): Single<List<RadiosObject>>

}
