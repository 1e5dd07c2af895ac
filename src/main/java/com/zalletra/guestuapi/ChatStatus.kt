/*
 * Immutable chat availability flags plus a message meant for the user.
 */
package com.zalletra.guestuapi

data class ChatStatus( val isOnline: Boolean, val canSendMessages: Boolean, val userMessage: String )
