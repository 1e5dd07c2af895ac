/*
 * On click, runs the analytics callback, then subscribes to a fresh Completable from action. Any
 * error is logged as a warning under the given name and then swallowed.
 */
package com.zalletra.tv

import android.view.View
import com.renleren.common.utils.Log
import io.reactivex.Completable

class LoggedClickListener(private val analyticsF: () -> Unit, private val action: () -> Completable, private val name: String) : View.OnClickListener {

    override fun onClick(v: View) {
        analyticsF()
        action().doOnError { e -> Log.w(TvRemoteFragment.TAG, "$name [Error: $e]", e) }.onErrorComplete().subscribe()
    }
}
