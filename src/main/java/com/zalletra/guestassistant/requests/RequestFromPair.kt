/*
 * Rx mapping Function that keeps the Request from a Boolean-Request pair and drops the Boolean.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.functions.Function

internal object RequestFromPair : Function<Pair<Boolean, Request>, Request> {
    override fun apply(pair: Pair<Boolean, Request>) = pair.second
}
