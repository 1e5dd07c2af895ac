/*
 * RxJava Action that verbose-logs the message with a Disposed marker under the given tag.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Action

class FetchNotesDisposedLogger(private val tag: String, private val msg: String) : Action {
   override fun run() {
      Log.v(tag, "$msg [Disposed]")
   }
}
