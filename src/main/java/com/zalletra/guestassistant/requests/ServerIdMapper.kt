/*
 * Extracts a request's serverId; a null result makes an RxJava 2 map fail.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.functions.Function

internal object ServerIdMapper : Function<Request, Long?> {
   override fun apply(it: Request): Long? = it.serverId
}
