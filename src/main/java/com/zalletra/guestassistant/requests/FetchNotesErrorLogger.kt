/*
 * Error consumer that debug-logs only the throwable's string form, without its stack trace, under
 * the given tag.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class FetchNotesErrorLogger<T>(private val tag: String, private val msg: String) : Consumer<Throwable> {
   override fun accept(e: Throwable) {
      Log.d(tag, "$msg [Error: $e]")
   }
}
