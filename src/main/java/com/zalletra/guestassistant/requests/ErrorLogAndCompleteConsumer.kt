/*
 * RxJava error consumer that only logs the throwable, with its stack trace, as a warning under the
 * given tag.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

class ErrorLogAndCompleteConsumer(private val tag: String, private val msg: String) : Consumer<Throwable> {
   @Throws(Exception::class)
   override fun accept(e: Throwable) {
      Log.w(tag, "$msg Error -> Completing.", e)
   }
}
