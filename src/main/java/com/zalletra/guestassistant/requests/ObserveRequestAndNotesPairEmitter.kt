/*
 * Pushes each value into the emitter after casting it to Pair, so a value that is not a Pair
 * throws ClassCastException.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

class ObserveRequestAndNotesPairEmitter<T>(private val emitter: ObservableEmitter<Any>) : Consumer<T> {
   override fun accept(o: T) {
      emitter.onNext(o as Pair<*, *>)
   }
}
