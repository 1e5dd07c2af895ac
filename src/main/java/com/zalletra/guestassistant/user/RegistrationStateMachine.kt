/*
 * Every state except NoUser carries the user it concerns.
 */
package com.zalletra.guestassistant.user

/**
 * The states of the user's registration with the server (see [UserRepository]).
 */
sealed class RegistrationStateMachine {
    /**
     * An object gets no data-class toString, so this gives it a readable name.
     */
    object NoUser : RegistrationStateMachine() { override fun toString() = "NoUser" }
    data class Registering(val user: User) : RegistrationStateMachine()
    data class Registered(val user: User) : RegistrationStateMachine()
    data class Updating(val user: User) : RegistrationStateMachine()
}
