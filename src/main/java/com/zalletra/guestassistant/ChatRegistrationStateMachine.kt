/*
 * Runs a chat registration state machine driven by the current user, server reachability and
 * messages the user types. User and network values are combined once and shared, feeding both a
 * direct input stream and a message stream that samples the latest pair. The two streams are
 * merged into one stream of Inputs and folded with scan into StateAndOutput, starting from
 * Offline. After an error, retry resubscribes and the state starts over from Offline, and
 * replayingShare gives late subscribers the last state. newMsg pushes non-blank messages into the
 * message subject.
 */
package com.zalletra.guestassistant

import com.renleren.common.extensions.debugLog
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class ChatRegistrationStateMachine : KoinComponent {
    companion object {
        private val TAG = ChatRegistrationStateMachine::class.java.simpleName
    }

    val chatRepository: ChatRepository by inject()
    val userRepository: UserRepositoryInterface by inject()

    val currentState: BehaviorSubject<ChatUserRegistration.State> =
            BehaviorSubject.createDefault(ChatUserRegistration.State.Offline)

    /**
     * distinctUntilChanged drops repeated identical user/network pairs, and share lets both input
     * streams use a single subscription to the sources.
     */
    private val combineLatestUserNet =
            Observables.combineLatest(userRepository.userObservable, AppObservables.system.serverReachable)
                .distinctUntilChanged()
                .share()

    private val updateInputStreamOnUserOrNetworkChanges = combineLatestUserNet
            .map { (user, net) ->
                Inputs(user, null, net)
            }
            .debugLog(TAG, "Inputs1")

    private val msgs = PublishSubject.create<String>()

    /**
     * withLatestFrom emits nothing for a message that arrives before any user/network pair exists,
     * so such messages are dropped.
     */
    private val updateInputStreamOnUserMessages = msgs
            .debugLog(TAG, "Inputs2A")
            .withLatestFrom(combineLatestUserNet) { msg, (user, net) ->
                Inputs(user, msg, net)
            }
            .debugLog(TAG, "Inputs2")

    private val inputs: Observable<Inputs> = Observable.mergeArray(
            updateInputStreamOnUserOrNetworkChanges,
            updateInputStreamOnUserMessages)

    // Each input (user, message, connectivity) advances the registration state
    val observable: Observable<StateAndOutput> = inputs
            .debugLog(TAG, "InputsBOTH")
            .scan(StateAndOutput(ChatUserRegistration.State.Offline), { stateAndOutput, (user, msg, net) ->
                val (state) = stateAndOutput
                // Losing the network wins over every other case, so a Chatting state with net
                // false goes straight to Offline.
                when {
                    !net -> StateAndOutput(ChatUserRegistration.State.Offline)
                    state is ChatUserRegistration.State.Offline -> {
                        // If a message arrives while Offline, this throws and retry resubscribes,
                        // which restarts the scan from Offline.
                        if (msg != null) throw IllegalArgumentException("State is offline but msg is not null!")
                        if (user.status.isRegistered) {
                            StateAndOutput(ChatUserRegistration.State.Chatting(user), Output.None)
                        } else {
                            StateAndOutput(ChatUserRegistration.State.Registering, Output.None)
                        }
                    }
                    // A user who becomes registered moves registration on to Chatting, and an
                    // unregistered user keeps the current state and output.
                    state is ChatUserRegistration.State.Registration && user.status.isRegistered ->
                        StateAndOutput(ChatUserRegistration.State.Chatting(user), Output.None)
                    state is ChatUserRegistration.State.Registration && !user.status.isRegistered ->
                        stateAndOutput
                    // While chatting, a different registered user replaces the user held in
                    // Chatting.
                    msg == null && state is ChatUserRegistration.State.Chatting && user.status.isRegistered &&
                            state.user != user ->
                        StateAndOutput(ChatUserRegistration.State.Chatting(user))
                    msg == null ->
                            TODO("Unhandled state '$state' and input [user:${user.status.isRegistered}, >msg:$msg<, net:$net]")
                    state !is ChatUserRegistration.State.Chatting ->
                            TODO("Unhandled state '$state' and input [user:${user.status.isRegistered}, msg:$msg, net:$net]")
                    else -> stateAndOutput
                }
            }).debugLog(TAG, "StateMachine")
            .retry()
            .replayingShare()

    /**
     * fromCallable is lazy, so nothing is emitted until the Completable is subscribed.
     * Whitespace-only input is ignored, and a message that passes the check is emitted untrimmed.
     */
    fun newMsg(msg: String): Completable = Completable.fromCallable {
        msg.trim().takeIf { it.isNotEmpty() }?.let { msgs.onNext(msg) }
    }
}
