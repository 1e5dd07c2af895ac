/*
 * Chat registration states: only Chatting allows input, and Registering and Chatting both count as
 * Online.
 */
package com.zalletra.guestassistant

class ChatUserRegistration {

    sealed class State(
        val allowInput: Boolean = false
    ) {

        object Offline : State()

        object Registering : State(), Registration

        class Chatting(val user: Any) : State(true), Online

        override fun toString() = this.javaClass.simpleName

        interface Registration : Online

        interface Online
    }

}
