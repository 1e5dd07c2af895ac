/*
 * Interceptor constructed with a language supplier; intercept passes each request on to the chain
 * as received.
 */
package com.zalletra.guestuapi

import okhttp3.Interceptor
import okhttp3.Response

class LanguageHeaderInterceptor(private val currentLanguage: () -> String? ) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

}
