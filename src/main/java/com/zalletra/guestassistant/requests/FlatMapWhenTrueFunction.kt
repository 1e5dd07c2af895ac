/*
 * Maps true to a ticker that emits 0, 1, 2, ... at once and then every 15 seconds, and maps false
 * to a stream that never emits or ends.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class FlatMapWhenTrueFunction : Function<Boolean, Observable<*>> {
   @Throws(Exception::class)
   override fun apply(it: Boolean): Observable<*> {
      return if (it == true) Observable.interval(0, 15, TimeUnit.SECONDS) else Observable.never<Any>()
   }
}
