/*
 * Builds a push registration record from the FCM token, the loaded config's app and entity ids and
 * the user's server id, then sends each new valid record to the repository. Nothing flows until
 * observe is called, and identical consecutive records are dropped.
 */
package com.zalletra.app

import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.extensions.subscribeRetryOnError
import com.zalletra.guestassistant.notifications.PushToken
import com.zalletra.guestassistant.notifications.PushTokenRepository
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object PushTokenUpdater : KoinComponent {
    private val TAG = javaClass.simpleName

    private val repo by inject<PushTokenRepository>()

    /**
     * Emits only after every source has emitted once; non-Loaded config statuses are skipped, so
     * nothing is registered until config has loaded.
     */
    val combineLatest = Observables.combineLatest(
            AppObservables.fcmToken,
            EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }.map { it.appId },
            EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }.map { it.config.entityId.toLong() },
            AppObservables.user.map { it.serverId }) { token: String, appId: Long, entityId: Long, userId: Long ->
        PushToken(token, appId, entityId, userId)
    }.distinctUntilChanged()

    /**
     * Assigned only by observe; reading it earlier throws.
     */
    lateinit var disposable: Disposable

    // Registers every new valid token, retrying on errors.
    fun observe() {
        // flatMapSingle does not wait for one registration to finish before starting the next.
        disposable = combineLatest
                .debugLog(TAG, "registerToken-Before")
                .filter { it.isValid }
                .flatMapSingle { repo.registerToken(it) }
                .debugLog(TAG, "registerToken-After")
                .subscribeRetryOnError(TAG, "registerToken-Subs", 10)
    }
}
