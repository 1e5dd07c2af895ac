/*
 * Moves a user held by OldConcierge into a new User and registers it through the user repository,
 * once the entity configuration has loaded. maybeUpgradeConcierge starts the migration for older
 * previous versions and logs any failure. upgradeConcierge waits for the first Loaded status and
 * builds the User from that status's app and entity ids plus the old values. It then registers the
 * user and clears the old values only after registration completes. The debug helpers wrap each
 * step with logging callbacks when canLog is true.
 */
package com.zalletra.concierge

import com.renleren.common.extensions.canLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.zalletra.app.EntityConfig
import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.user.User

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

private const val TAG = "UpgradeConcierge"

fun upgradeConcierge(): Completable {
    val c = OldConcierge()
    // Without a stored user name there is nothing to migrate, so the result completes at once and
    // reset is never called.
    if (c.conciergeUserName == null) return Completable.complete()
    // Only the first Loaded status is used; firstOrError signals an error if the stream ends
    // before one arrives.
    return EntityConfig.status
        .mapNotNull { it as? EntityConfig.Status.Loaded }
        .firstOrError()
        .rxSubscribeDebug("2")
        .map {
            User(
                appId = it.appId.toLong(),
                entityId = it.entity.id.toLong(),
                name = c.conciergeUserName,
                phone = c.phoneNumber,
                email = c.email,
                code = c.conciergeUserCode,
                serverId = c.oldConciergeId?.toLong() ?: 0,
                room = c.roomNumber,
                checkinLocation = Coord(0.0, 0.0)

            )
        }
        .rxSubscribeDebug("3")
        .flatMapCompletable(RegisterConciergeUser)
        .rxSubscribeDebug("4")
        .doOnComplete {
            // Runs only after registration completes, so a failed registration leaves the old
            // values in place.
            c.reset()
        }
}

fun maybeUpgradeConcierge(previousVersion: Int) {
    // The bound is inclusive: 859 triggers the upgrade, 860 does not.
    if (previousVersion <= 859) {
        upgradeConcierge().logSubscribe("Upgrade")
            .subscribe(Functions.EMPTY_ACTION, Consumer<Throwable> {
                // For a CompositeException, a summary line is logged first, then each inner cause
                // with its own stack trace.
                if (it is CompositeException) {
                    Log.w("UpgradeConcierge", "Upgrade" + ": error: ${it.message}")
                    for (error in it.exceptions) {
                        Log.w("UpgradeConcierge", "  \\--> Upgrade: error ${error.message}", error)
                    }
                } else {
                    Log.w("UpgradeConcierge", "Upgrade" + ": error: $it", it)
                }
            })
    }
}

// Logs success, error, disposal and subscription of a step when logging is enabled.
private fun <T> Single<T>.rxSubscribeDebug(msg: String): Single<T> {
    // With logging off, the Single is returned unchanged and gets no callbacks.
    if (!canLog) return this
    var single = doOnSuccess { Log.d(TAG, "$msg [Success: $it]") }
        .doOnError { Log.d(TAG, "$msg [Error: $it]") }
    if (canLog) single = single.doOnDispose { Log.v(TAG, "$msg [Disposed]") }
    if (canLog) single = single.doOnSubscribe {
        Log.v(TAG, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
    return single
}

// Logs completion, error, disposal and subscription of a step when logging is enabled.
private fun Completable.rxSubscribeDebug(msg: String): Completable {
    // With logging off, the Completable is returned unchanged.
    if (!canLog) return this
    var completable = doOnComplete { Log.d(TAG, "$msg [Completed]") }
        .doOnError { Log.d(TAG, "$msg [Error: $it]") }
    if (canLog) completable = completable.doOnDispose { Log.v(TAG, "$msg [Disposed]") }
    if (canLog) completable = completable.doOnSubscribe {
        Log.v(TAG, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
    return completable
}

// Logs only subscription and disposal when logging is enabled.
private fun Completable.logSubscribe(msg: String): Completable {
    // Success and errors are not logged here, because the subscriber in maybeUpgradeConcierge logs
    // errors itself.
    var completable = this
    if (canLog) completable = completable.doOnSubscribe {
        Log.v(TAG, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
    if (canLog) completable = completable.doOnDispose { Log.v(TAG, "$msg [Disposed]") }
    return completable
}
