/*
 * Registers and unregisters push tokens with the v1 API. Each call builds a request URL with
 * ParamBuilder and sends it through the client from ApiV1Helper.
 */
package com.zalletra.guestassistant.notifications

import com.zalletra.guestassistant.api1.ApiV1Client
import com.zalletra.guestassistant.api1.ApiV1Helper
import com.zalletra.guestassistant.api1.ParamBuilder

import io.reactivex.Completable
import io.reactivex.Single

class NotificationsApiV1(client: ApiV1Client, val lang: () -> String?) : ApiV1Helper(client) {
    fun registerToken(token: String, userId: Long, appId: Long, entityId: Long): Single<String> {
        val url = ParamBuilder.run {
            // lang is read again on every call, so a language change applies to the next
            // registration; the value can be null.
            registerPushToken(
                token = token,
                userId = userId,
                lang = lang(),
                appId = appId,
                entityId = entityId
            )
        }

        return apiClient.request<String>(url)
    }

    fun unregisterToken(tokenId: String, appId: Long, entityId: Long): Completable {
        val url = ParamBuilder.run {
            unregisterPushToken(tokenId = tokenId, appId = appId)
        }

        // The String response is discarded, so the Completable only reports success or the
        // request's error.
        return apiClient.request<String>(url).ignoreElement()
    }
}
