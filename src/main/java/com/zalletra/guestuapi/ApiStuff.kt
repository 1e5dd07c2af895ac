/*
 * Builds an OAuth helper for the password grant against an identity server at authHost. A
 * dedicated OkHttp client sends every token call with the token credentials as basic auth and logs
 * it at BASIC level through Log.d. The token request carries the user's username, password and a
 * fixed scope list, and the result is meant to be registered on an ApiClient.
 */
package com.zalletra.guestuapi

import com.renleren.common.utils.Log

import io.swagger.client.auth.HttpBasicAuth
import io.swagger.client.auth.OAuth
import io.swagger.client.auth.OAuthFlow

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.apache.oltu.oauth2.client.request.OAuthClientRequest

fun createOAuth(authHost: String, tokenUsername: String, tokenPassword: String, username: String, password: String): OAuth {

    val httpClient = OkHttpClient.Builder()
        .addInterceptor(HttpBasicAuth(tokenUsername, tokenPassword))
        .apply {
            val level = HttpLoggingInterceptor.Level.BASIC
            val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Log.d("OAuth", message)
                }
            })
            logging.level = level
            addInterceptor(logging)
        }
        .build()

    // Endpoints are built by plain concatenation onto authHost, so authHost is expected without a
    // trailing slash.
    val req = OAuthClientRequest
        .tokenLocation(authHost + "/idserver/connect/token")
        .setScope("openid token_validation user_info appgenerator_identity appgenerator_b2bapps_core")
        .setUsername(username)
        .setPassword(password)

    val oauth = OAuth(httpClient, req)
    oauth.flow = OAuthFlow.password
    oauth.authenticationRequestBuilder = OAuthClientRequest.authorizationLocation(authHost + "/idserver/connect/authorize")
    return oauth
}
