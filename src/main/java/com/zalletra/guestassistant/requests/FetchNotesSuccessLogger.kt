/*
 * Generic consumer that debug-logs each received value through its string form, wrapped in a
 * Success marker.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class FetchNotesSuccessLogger<T>(private val tag: String, private val msg: String) : Consumer<T> {
   override fun accept(o: T) {
      Log.d(tag, "$msg [Success: $o]")
   }
}
