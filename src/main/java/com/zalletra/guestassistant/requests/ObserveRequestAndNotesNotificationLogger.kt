/*
 * Logs each materialized notification: next values and errors at debug level, and completion at
 * verbose level.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log
import io.reactivex.Notification
import io.reactivex.functions.Consumer

class ObserveRequestAndNotesNotificationLogger<T>(private val tag: String, private val msg: String) : Consumer<Notification<T>> {
   override fun accept(notification: Notification<T>) {
      if (notification.isOnNext()) {
         Log.d(tag, "$msg [Next: ${notification.getValue()}]")
      } else if (notification.isOnError()) {
         Log.d(tag, "$msg [Error: ${notification.getError()}]")
      } else if (notification.isOnComplete()) {
         Log.v(tag, "$msg [Completed]")
      } else {
         // An RxJava notification is always next, error or complete, so a well-formed notification
         // never reaches this branch.
         throw NotImplementedError()
      }
   }
}
