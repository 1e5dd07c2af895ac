/*
 * Keeps the app's single user in an ObjectBox box under id 1 and exposes it reactively. Writes go
 * through put; the query behind userObservable then emits again, so register and clearUser reach
 * subscribers without any other signalling.
 */
package com.zalletra.guestassistant.user

import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.jakewharton.rx.replayingShare
import io.objectbox.Box
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import java.util.UUID

class UserLocalRepository(private val userBox: Box<User>) : UserRepositoryInterface {

    companion object {
        private val TAG = UserLocalRepository::class.java.simpleName
    }


    /**
     * Only logs how many users are stored; more than one is reported as a warning.
     */
    init {
        val count = userBox.count()
        when {
            count == 0L -> Log.i(TAG, "INIT: Empty!")
            count == 1L -> Log.i(TAG, "INIT: User: ${userBox.all.first()}")
            else -> Log.w(TAG, "INIT: MORE THAN 1 USER! ${userBox.all}")
        }
    }

    /**
     * Emits User.NONE when id 1 is absent (singleOrNull also yields null for several rows), drops
     * repeats, and replays the latest value to late subscribers.
     */
    override val userObservable: Observable<User> = userBox.query()
        .equal(User_.id, 1L)
        .build()
        .observable()
        .mapNotNull { it.singleOrNull() ?: User.NONE }  // NONE stands in when no user is stored
        .doOnError { Log.w(TAG, "userObservable", it) }
        .distinctUntilChanged()
        .map { it.copy() }  // emit a detached copy of the stored user
        .debugLog(TAG, "User Observable ###### [ 2 ]")
        .replayingShare()


    @Deprecated("This is not reliable, and probably only works correctly on GP")
    override val hasUser: Boolean get() = userBox[1]?.takeIf { it != User.NONE } != null

    /**
     * True only when id 1 exists and has a serverId above zero.
     */
    override val hasRegisteredUser: Boolean get() = userBox[1]?.takeIf { it.serverId > 0L } != null

    /**
     * skip(1) drops the result emitted on subscription, so take(1) completes on the next change,
     * the one expected from the put in doOnSubscribe.
     */
    @CheckReturnValue override fun register(user: User): Completable = userBox.query()
        .equal(User_.id, 1L)
        .build()
        .observable()
        .mapNotNull { it.singleOrNull() ?: User.NONE }
        .skip(1)
        .doOnSubscribe {
            Log.i(TAG, "PUTTING USER $user")
            userBox.put(user)
        }
        .take(1)
        .ignoreElements()

    /**
     * GP builds store User.NONE; other builds store a fresh User with a random code.
     */
    override fun clearUser(): Completable = Completable.fromAction {
        if (AppObservables.build.isGP) {
            userBox.put(User.NONE)
        } else {
            userBox.put(User(code = UUID.randomUUID().toString()))
        }
    }
}
