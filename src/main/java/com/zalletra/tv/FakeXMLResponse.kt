/*
 * OkHttp interceptor that answers a matching request with a fixed 200 text/xml body and never
 * calls the network; other requests go on down the chain.
 */
package com.zalletra.tv

import java.io.IOException

import kotlin.text.Regex

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class FakeXMLResponse constructor(val regex: Regex, val body: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toString()
        // matches needs the entire URL string to match, not just a part of it.
        if (url.matches((regex))) {
            return Response.Builder().code(200).message("OK").request(chain.request())
                .body(ResponseBody.create("text/xml".toMediaTypeOrNull(), body)).protocol(Protocol.HTTP_1_1).build()
        }
        return chain.proceed(chain.request())
    }
}
