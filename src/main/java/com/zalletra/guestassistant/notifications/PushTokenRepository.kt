/*
 * Registers a device push token with the notifications API and keeps the last registered one in
 * ObjectBox under id 1. registerToken first unregisters the stored token when it differs from the
 * new one. It logs and swallows any failure of that step, then waits for connectivity. Only after
 * that does it register and save the result, so the stored record always follows a successful
 * register call.
 */
package com.zalletra.guestassistant.notifications

import com.zalletra.app.NetworkObservable
import com.zalletra.app.retryWithInternet

import io.objectbox.Box
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

class PushTokenRepository(val box: Box<PushToken>, val api: NotificationsApiV1) {
    companion object {
        private val TAG = PushTokenRepository::class.java.simpleName
    }

    fun registerToken(token: PushToken): Single<PushToken> {
        // Unregister errors are logged and turned into completion, so a failed cleanup never
        // blocks registering the new token. The saved copy carries the id that register returned.
        return compareTokensAndUnregister(get(), token)
            .doOnError(OnErrorLogAndComplete(TAG, "Unsubscribe error enough times… will skip it and register…"))
            .onErrorComplete()
            .andThen(NetworkObservable.withInternetCompletable())
            .andThen(api.registerToken(token.token, token.userId, token.appId, token.entityId))
            .map { token.copy(serverId = it).also { box.put(it) } }
    }

    private fun get(): PushToken? = box[1]

    // Unregisters the stored token only when it differs from the new one
    private fun compareTokensAndUnregister(current: PushToken?, token: PushToken): Completable {
        // Only token, appId and userId are compared, so a change of entityId alone keeps the old
        // registration.
        return if (current == null) Completable.complete()
        else current.takeUnless { it.token == token.token && it.appId == token.appId && it.userId == token.userId }?.let { unregister(it) } ?: Completable.complete()
    }

    private fun unregister(token: PushToken? = get()): Completable {
        val token = token ?: return Completable.complete()
        return api.unregisterToken(token.serverId!!, token.appId, token.entityId).retryWithInternet(
                TAG, "Unsubscribe", TimeUnit.SECONDS, Flowable.fromIterable(longArrayOf(10L, 10L).asIterable()))
    }
}
