package com.zalletra.requests

import io.reactivex.functions.BiFunction

/** Inverts the current state, ignoring the second value. */
internal object ToggleExisting : BiFunction<Boolean, Int, Boolean> {
    /**
     * The integer only triggers the flip; its value never affects the result.
     */
    override fun apply(existing: Boolean, integer: Int): Boolean {
        return !existing
    }
}
