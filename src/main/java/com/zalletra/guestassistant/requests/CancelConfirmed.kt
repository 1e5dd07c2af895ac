/*
 * Passes a Boolean-Request pair through an Rx filter only when its Boolean is true.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.functions.Predicate

internal object CancelConfirmed : Predicate<Pair<Boolean, Request>> {
    override fun test(pair: Pair<Boolean, Request>) =
        pair.first == true
}
