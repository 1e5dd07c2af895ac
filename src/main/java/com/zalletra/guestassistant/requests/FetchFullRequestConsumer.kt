/*
 * Receives a Disposable, ignores it, and debug-logs the server id under the tag constant of
 * RequestsRepositoryV2.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class FetchFullRequestConsumer(private val serverId: Long) : Consumer<Disposable> {
   override fun accept(disposable: Disposable) {
      Log.d(RequestsRepositoryV2.TAG, "fetchFullRequest: ServerId $serverId")
   }
}
