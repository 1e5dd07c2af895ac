/*
 * ApiClient that authenticates with a fixed bearer token under the deviceToken scheme and appends
 * any extra interceptors to its OkHttp builder.
 */
package com.zalletra.guestuapi

import io.swagger.client.ApiClient

import okhttp3.Interceptor

class DeviceApiClient(host: String, permanentAccessToken: String, vararg interceptors: Interceptor) : ApiClient(host) {

    init {
        addAuthorization("deviceToken", BearerAuth(permanentAccessToken))
        interceptors.forEach { okBuilder.addInterceptor(it) }
    }
}
