/*
 * Pairs a registration state with its output, which defaults to None.
 */
package com.zalletra.guestassistant

data class StateAndOutput(
        val state: ChatUserRegistration.State,
        val output: Output = Output.None
)
