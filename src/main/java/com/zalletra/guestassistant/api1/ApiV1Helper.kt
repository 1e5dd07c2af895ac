/*
 * Base class whose subclasses call get or post on a ParamBuilder to fetch a typed object from a
 * URL built by the shared ApiV1Client.
 */
package com.zalletra.guestassistant.api1

import com.renleren.common.utils.DownloadUrl
import com.renleren.common.utils.Log
import io.reactivex.Single

abstract class ApiV1Helper(val apiClient: ApiV1Client) {
    inline fun <reified T: Any> ParamBuilder.get(): Single<T> {
        val url = apiClient.buildUrl(params)
        return DownloadUrl.asObject(url, null, T::class.java)
                .doOnSubscribe { Log.i(ApiV1Client::class.java.simpleName, "GET '$url'") }

    }

    /**
     * Unlike get, this sends the builder's body along with the URL.
     */
    inline fun <reified T: Any> ParamBuilder.post(): Single<T> {
        val url = apiClient.buildUrl(params)
        return DownloadUrl.asObject(url, this.body, T::class.java)
                .doOnSubscribe { Log.i(ApiV1Client::class.java.simpleName, "GET '$url'") }
    }
}
