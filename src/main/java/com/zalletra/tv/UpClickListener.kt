/*
 * Records an analytics event for the up cursor tap, then sends the up key for the first status the
 * repository yields.
 */
package com.zalletra.tv

import android.view.View

class UpClickListener(private val name: String, private val tvAnalytics: TvAnalytics, private val repository: TVRepository) : View.OnClickListener {
    override fun onClick(v: View) {
        tvAnalytics.analytics.event("TV_REMOTE", "BTN_CURSOR", "UP")
        // Only one status is read. An empty stream, or a status lacking room or zone, ends in an
        // error that is logged and then swallowed, and the returned Disposable is not kept.
        repository.api
                .let { api ->
                    repository
                            .status
                            .firstOrError()
                            .flatMapCompletable(UpStatusFunction(api))
                            .doOnError(UpErrorLog(TvRemoteFragment.TAG, name))
                            .onErrorComplete()
                            .subscribe()
                }
    }
}
