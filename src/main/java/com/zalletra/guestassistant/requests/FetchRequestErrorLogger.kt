/*
 * Error consumer that logs warnings: a CompositeException becomes one summary line plus one
 * indented line for each inner exception, and any other throwable becomes one line.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class FetchRequestErrorLogger(private val tag: String, private val msg: String) : Consumer<Throwable> {
   @Throws(Exception::class)
   override fun accept(e: Throwable) {
      // Each inner exception is logged with its own stack trace, and the summary line has none.
      if (e is CompositeException) {
         Log.w(tag, "$msg: error: ${e.message}")
         val exceptions = e.getExceptions()
         for (exception in exceptions) {
            Log.w(tag, "  \\--> $msg: error ${exception.message}", exception)
         }
      } else {
         Log.w(tag, "$msg: error: $e", e)
      }
   }
}
