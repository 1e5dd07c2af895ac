/*
 * Runs a user registration state machine on top of a local and a remote user store. The
 * constructor maps each user emitted by the local store to a RegistrationStateMachine state and
 * pushes it into a BehaviorSubject. A second subscription switch-maps every state in that subject
 * to a Single, which does remote work or waits for local changes, and feeds the state it yields
 * back into the same subject. Because switchMapSingle is used, each new state disposes the work
 * still running for the previous one. The public methods validate input and write to the local
 * store, and the read properties delegate to it.
 */
package com.zalletra.guestassistant.user

import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.zalletra.app.UserStatus
import com.zalletra.app.retryIoExceptionsWithInternetSecs
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

class UserRepository(
        val remote: UserRemoteRepository,
        val local: UserLocalRepository
) : UserRepositoryInterface {

    companion object {
        private val TAG = UserRepository::class.java.simpleName
        internal val TAG_FSM = TAG + ".RegistrationFSM"
    }

    /**
     * Holds the current state; being a BehaviorSubject it replays the latest state to each new
     * subscriber, including the looper below and the looper again after a retry.
     */
    val registrationStateMachineSubject: BehaviorSubject<RegistrationStateMachine>
    /**
     * Handle for the looper subscription made in init; the seed subscription's Disposable is not
     * kept.
     */
    val stateMachineLooper: Disposable

    init {

        val subject = BehaviorSubject.create<RegistrationStateMachine>()

        // One state per UserStatus: NoData becomes NoUser, NeedsRegistration becomes Registering,
        // Registered becomes Registered, and NeedsUpdate becomes Updating, each carrying the
        // emitted user.
        var seed: Observable<RegistrationStateMachine> = local.userObservable
                .map { user -> when (user.status) {
                    UserStatus.NoData -> RegistrationStateMachine.NoUser
                    UserStatus.NeedsRegistration -> RegistrationStateMachine.Registering(user)
                    UserStatus.Registered -> RegistrationStateMachine.Registered(user)
                    UserStatus.NeedsUpdate -> RegistrationStateMachine.Updating(user)
                }}
                .doOnNext { subject.onNext(it) }

        if (canLog) seed = seed.doOnSubscribe { Log.v(TAG, "Registration Init [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") }

        // Seed errors are only logged; by Rx rules an error ends this stream, so later local
        // emissions stop reaching the subject through this path.
        seed.subscribe({}, {
            if (it is CompositeException) {
                Log.w(TAG, "Registration Init: error: " + it.message)
                it.exceptions.forEach { Log.w(TAG, "  \\--> Registration Init: error " + it.message, it) }
            } else Log.w(TAG, "Registration Init: error: " + it, it)
        }, { Log.d(TAG, "Registration Init: completed") })

        // Assigned after the seed is subscribed, so a state emitted synchronously on subscription
        // is already held by the subject and reaches the looper by replay.
        registrationStateMachineSubject = subject

        var actual: Observable<RegistrationStateMachine> = registrationStateMachineSubject
        // The else branch cannot be taken, since every notification is a next, an error or a
        // complete.
        if (canLog) actual = actual
                .doOnEach {
                    when {
                        it.isOnNext -> Log.d(TAG_FSM, "Subject [Next: ${it.value}]")
                        it.isOnError -> Log.d(TAG_FSM, "Subject [Error: ${it.error}]")
                        it.isOnComplete -> Log.v(TAG_FSM, "Subject [Completed]")
                        else -> throw NotImplementedError()
                    }
                }
                .doOnDispose { Log.v(TAG_FSM, "Subject [Disposed]") }
                .doOnSubscribe { Log.v(TAG_FSM, "Subject [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") }


        // Each state decides the next one; the result is fed back into the subject.
        stateMachineLooper = actual
                .switchMapSingle {
                    // NoUser waits forever until a newer state cancels it. Registering and
                    // Updating run a remote call inside Single.create. Registered watches local
                    // users: with stored fields A, an emission with fields A and modifiedLocally
                    // false is dropped, one with modifiedLocally true gives Updating(newUser), and
                    // one equal to User.NONE that passes the filter gives NoUser.
                    when (it) {
                        is RegistrationStateMachine.NoUser -> Single.never<RegistrationStateMachine>()

                        is RegistrationStateMachine.Registering -> Single.create<RegistrationStateMachine> { _emitter ->

                            val dispose = remote.register(it.user)
                                    .doOnError { Log.w(TAG_FSM, "Registration failed [Will change `code`]", it) }
                                    .flatMapCompletable { local.register(it) }
                                    .doOnError { Log.w(TAG_FSM, "Registering2 [Error: " + it + "]", it) }
                                    .retryIoExceptionsWithInternetSecs(TAG_FSM, "Registering: Remote Request", TimeUnit.SECONDS)
                                    .doOnError { _emitter.onSuccess(RegistrationStateMachine.NoUser) }
                                    .let { if (canLog) it.doOnSubscribe { Log.v(TAG_FSM, "Registering [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") } else it }
                                    .let { if (canLog) it.doOnDispose { Log.v(TAG_FSM, "Registering [Disposed]") } else it }
                                    .subscribe({}, {
                                        // Errors reach this handler after the retry operator has
                                        // given up and the emitter has already been given NoUser.
                                        if (it is CompositeException) {
                                            Log.w(TAG_FSM, "Registering: error: " + it.message)
                                            it.exceptions.forEach { Log.w(TAG_FSM, "  \\--> Registering: error " + it.message, it) }
                                        } else Log.w(TAG_FSM, "Registering: error: " + it, it)
                                    })

                            // Disposing the emitter, which happens when switchMap moves to a newer
                            // state, disposes this register chain. On success the emitter is not
                            // called, so the state changes only through a later emission.
                            _emitter.setDisposable(dispose)
                        }

                        is RegistrationStateMachine.Updating -> Single.create<RegistrationStateMachine> { _emitter ->

                            val dispose = remote.updateProfile(it.user)
                                    .flatMap { user -> // Local Save After Remote Save
                                        user.modifiedLocally = false
                                        // The user returned by the remote is saved with
                                        // modifiedLocally false, so the Registered filter's
                                        // modifiedLocally check does not fire again on that copy.
                                        local.register(user)
                                                .toSingleDefault(RegistrationStateMachine.Registered(user) as RegistrationStateMachine)
                                    }
                                    .retryIoExceptionsWithInternetSecs(TAG = TAG_FSM, message = "Updating: Request")
                                    .let { if (canLog) it.doOnSubscribe { Log.v(TAG_FSM, "Updating [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") } else it }
                                    .let { if (canLog) it.doOnDispose { Log.v(TAG_FSM, "Updating [Disposed]") } else it }
                                    .subscribe({}, {
                                        if (it is CompositeException) {
                                            Log.w(TAG_FSM, "Updating: error: " + it.message)
                                            it.exceptions.forEach { Log.w(TAG_FSM, "  \\--> Updating: error " + it.message, it) }
                                        } else Log.w(TAG_FSM, "Updating: error: " + it, it)
                                    })

                            // Ties the update chain to the emitter, so a newer state cancels an
                            // update still in flight.
                            _emitter.setDisposable(dispose)
                        }

                        is RegistrationStateMachine.Registered ->
                            // Wait for changes to it.user.registrationTriggeringFields or a local modification

                            local.userObservable
                                    .filter { user -> it.user.registrationTriggeringFields != user.registrationTriggeringFields || user.modifiedLocally }
                                    .firstOrError()
                                    .map { newUser ->
                                        if (newUser == User.NONE) RegistrationStateMachine.NoUser
                                        else RegistrationStateMachine.Updating(newUser)
                                    }
                    }
                }
                .doOnNext {
                    // The subject is read before onNext below, so the log shows the old state
                    // followed by the new one.
                    Log.r(TAG_FSM, "Registration SM: " + registrationStateMachineSubject.value + " -> " + it)

                    // Feeding the state back makes switchMapSingle receive it, dispose the
                    // previous inner Single and start the work for this state.
                    registrationStateMachineSubject.onNext(it)
                }
                .ignoreElements()
                .doOnError {
                    // After logging, retry() resubscribes to the subject, which replays the latest
                    // state, so the state whose work failed is run again.
                    if (it is CompositeException) {
                        Log.w(TAG_FSM, "Registration State Machine: error: " + it.message)
                        it.exceptions.forEach { Log.w(TAG_FSM, "  \\--> Registration State Machine: error " + it.message, it) }
                    } else Log.w(TAG_FSM, "Registration State Machine: error: " + it, it)
                }
                .retry()
                .let { if (canLog) it.doOnSubscribe { Log.v(TAG_FSM, "Registration State Machine [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") } else it }
                .let { if (canLog) it.doOnDispose { Log.v(TAG_FSM, "Registration State Machine [Disposed]") } else it }
                .subscribe({
                    // Reached only if the subject completes, and nothing in this class completes
                    // it.
                    Log.d(TAG_FSM, "Registration State Machine: completed")
                }, {
                    if (it is CompositeException) {
                        Log.w(TAG_FSM, "Registration State Machine: error: " + it.message)
                        it.exceptions.forEach { Log.w(TAG_FSM, "  \\--> Registration State Machine: error " + it.message, it) }
                    } else Log.w(TAG_FSM, "Registration State Machine: error: " + it, it)
                })
    }

    /**
     * defer runs the checks at subscription time, so a bad user arrives as onError on the returned
     * Completable instead of as an exception thrown by register itself.
     */
    override fun register(user: User): Completable =
            Completable.defer {
                // A name of spaces only trims to an empty string, becomes null and is rejected.
                // The trimmed value is not written back to the user.
                user.name?.trim()?.let { if (it.isEmpty()) null else it } ?: throw IllegalArgumentException("Name is required!")
                // Zero and negative ids are both rejected here, and the same rule applies to appId
                // on the next line.
                if (user.entityId <= 0) throw IllegalArgumentException("Entity ID [" + user + ".entityId] is not valid!")
                if (user.appId <= 0) throw IllegalArgumentException("AppId [" + user + ".appId] is not valid!")
                // A code is generated only when missing, so registering again keeps an existing
                // code.
                if (user.code == null) user.code = UUID.randomUUID().toString()
                // Set before the local write, so the Registered state's filter treats this user as
                // locally modified.
                user.modifiedLocally = true

                local.register(user)
            }

    /**
     * The annotation marks ignoring the returned Completable as a likely mistake.
     */
    @CheckReturnValue
    override fun clearUser(): Completable =
            local.clearUser()

    /**
     * These properties read the local store directly rather than the subject, so they can differ
     * from the state machine's current state.
     */
    override val hasRegisteredUser: Boolean get() = local.hasRegisteredUser
    override val hasUser: Boolean get() = local.hasUser
    override val userObservable: Observable<User> get() = local.userObservable


}
