/*
 * Works as an OkHttp interceptor: a matching request gets a synthetic 200 response built in place
 * and never reaches later interceptors, while every other request passes down the chain unchanged.
 */
package com.zalletra.checkinpestana

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

// Answers requests whose URL matches the regex with the given JSON body instead of hitting the network
internal class FakeJSONResponse(val regex: Regex, private val body: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val uri = chain.request().url.toString()
        if (regex.matches(uri)) {
            return Response.Builder()
                    .code(200)
                    .message("OK")
                    .request(chain.request())
                    .body(ResponseBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), body))
                    .protocol(Protocol.HTTP_1_1)
                    .build()
        } else {
            return chain.proceed(chain.request())
        }
    }
}
