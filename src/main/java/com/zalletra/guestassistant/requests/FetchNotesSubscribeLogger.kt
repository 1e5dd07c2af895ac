/*
 * Receives a Disposable, ignores it, and verbose-logs a Subscribe marker, adding a MainThread
 * marker when CodeUtils reports that accept is running on the main thread.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FetchNotesSubscribeLogger(private val tag: String, private val msg: String) : Consumer<Disposable> {
   override fun accept(disposable: Disposable) {
      Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
   }
}
