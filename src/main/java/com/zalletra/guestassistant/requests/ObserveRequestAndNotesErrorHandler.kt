/*
 * Passes each throwable to tryOnError, so an error that arrives after disposal or termination is
 * dropped rather than sent to RxJava's global handler.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

class ObserveRequestAndNotesErrorHandler(private val emitter: ObservableEmitter<Any>) : Consumer<Throwable> {
   override fun accept(e: Throwable) {
      emitter.tryOnError(e)
   }
}
