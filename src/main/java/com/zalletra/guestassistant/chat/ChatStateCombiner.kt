/*
 * Merges registration state, chat rows, connectivity and chat status into the list the chat shows,
 * appending or substituting status items.
 */
package com.zalletra.guestassistant.chat

import com.renleren.common.utils.Log
import com.zalletra.guestassistant.user.RegistrationStateMachine
import com.zalletra.guestuapi.ChatStatus
import io.reactivex.functions.Function4

/**
 * Combines the [RegistrationStateMachine] status, the chat rows, whether we can talk to the server and the
 * [ChatStatus], to add some items below the chat, like user not registered or offline.
 */
class ChatStateCombiner<T1, T2, T3, T4, R> : Function4<T1, T2, T3, T4, R> {
    /**
     * The arguments arrive untyped and are cast here, so a value of the wrong type throws
     * ClassCastException.
     */
    override fun apply(machine: T1, rows: T2, network: T3, status: T4): R {
        status as ChatStatus
        val has_internet = network as Boolean
        rows as List<*>
        val user = machine as RegistrationStateMachine

        // Only the first component (the online flag s) and the third (msg) of the status are used.
        val (s, _, msg) = status
        Log.d(ChatFragment.TAG, "Adapter: user:$user, rows:$rows, net:$has_internet, online:$s, msg:$msg")

        @Suppress("UNCHECKED_CAST")
        return (if (has_internet) {
            // Registered or updating users keep their rows, with StatusOffline(msg) appended when
            // s is false; registering or no user replaces the rows entirely, e.g. registering
            // gives just [Registering].
            when (user) {
                is RegistrationStateMachine.Registered, is RegistrationStateMachine.Updating ->
                    if (!s) (rows + ChatVM.StatusOffline(msg)) else rows
                is RegistrationStateMachine.Registering -> listOf(ChatVM.Registering)
                RegistrationStateMachine.NoUser -> listOf(ChatVM.UserNotRegistered)
            }
        } else {
            // Without internet the user state is ignored: rows [a, b] become [a, b, Offline].
            rows + ChatVM.Offline
        }) as R
    }
}
