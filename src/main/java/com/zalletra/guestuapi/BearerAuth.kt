/*
 * Adds a bearer Authorization header to outgoing requests when a token is set.
 */
package com.zalletra.guestuapi

import okhttp3.Interceptor
import okhttp3.Response

/**
 * token is a var, so it can be set or replaced after the interceptor is installed.
 */
class BearerAuth(var token: String? = null) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()

        // Check for existing authorization header before adding one
        val newReq = if (req.header("Authorization") == null && token != null) {
            req.newBuilder().addHeader("Authorization", "Bearer $token").build()
        } else
            req

        return chain.proceed(newReq)
    }
}
