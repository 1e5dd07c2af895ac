/*
 * Passes only requests whose serverId is non-null.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.functions.Predicate

internal object RequestHasServerIdPredicate : Predicate<Request> {
   override fun test(it: Request): Boolean = it.serverId != null
}
