/*
 * Four singleton user states, where only Registered and NeedsUpdate report isRegistered true, and
 * toString gives the simple class name.
 */
package com.zalletra.app

sealed class UserStatus(val isRegistered: Boolean = false) {

    object NoData : UserStatus(false)
    object NeedsRegistration : UserStatus(false)
    object Registered : UserStatus(true)
    object NeedsUpdate : UserStatus(true)

    override fun toString(): String = this::class.java.simpleName
}
