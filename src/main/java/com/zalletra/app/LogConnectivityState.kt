/*
 * Logs each connectivity string under NetworkObservable.TAG with Log.r.
 */
package com.zalletra.app

import com.renleren.common.utils.Log
import io.reactivex.functions.Consumer

internal object LogConnectivityState : Consumer<String> {
    override fun accept(it: String) {
        Log.r(NetworkObservable.TAG, "Connectivity: $it")
    }
}
