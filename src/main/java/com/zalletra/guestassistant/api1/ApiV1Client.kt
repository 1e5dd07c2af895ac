/*
 * Builds URLs for a JSON protocol handler on the given host and fetches them as typed objects
 * through DownloadUrl. Callers supply the parameters through a ParamBuilder, and buildUrl adds the
 * application and customer ids when they are absent.
 */
package com.zalletra.guestassistant.api1

import com.renleren.common.utils.DownloadUrl
import com.renleren.common.utils.Log
import io.reactivex.Single

class ApiV1Client(private val host: String, val appId: () -> Long?) {

    companion object {
        const val cId = "YOUR-CUSTOMER-ID"

        const val ENDPOINT = "/handlers/JsonProtocolHandler.ashx?Request=%5B"
    }

    /**
     * Reified T supplies the target class, and the URL is logged on each subscription rather than
     * when the Single is built.
     */
    inline fun <reified T : Any> request(paramBuilder: ParamBuilder, body: Any? = null): Single<T> {
        val url = buildUrl(paramBuilder.params)
        return DownloadUrl.asObject(url, body, T::class.java)
                .doOnSubscribe { Log.i(ApiV1Client::class.java.simpleName, "GET '$url'") }

    }

    /**
     * For example, {a="x y"} with appId() returning 5 gives host + ENDPOINT +
     * "a=x%20y;applicationId=5;customerId=" + cId, and ids the caller already set are kept.
     */
    fun buildUrl(map: Map<String, String>): String {
        val params = map.toMutableMap()
        if (params["applicationId"] == null) params["applicationId"] = appId().toString()
        if (params["customerId"] == null) params["customerId"] = cId
        return host + ENDPOINT + params.entries.map { "${it.key}=${it.value.replace(" ", "%20")}" }.joinToString(";")
    }
}
