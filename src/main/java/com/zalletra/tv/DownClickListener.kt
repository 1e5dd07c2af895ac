/*
 * Records an analytics event for the down cursor tap, then sends the down key for the first status
 * the repository yields.
 */
package com.zalletra.tv

import android.view.View

class DownClickListener(private val name: String, private val tvAnalytics: TvAnalytics, private val repository: TVRepository) : View.OnClickListener {
    override fun onClick(v: View) {
        tvAnalytics.analytics.event("TV_REMOTE", "BTN_CURSOR", "DOWN")
        // Only one status is read. An empty stream, or a status lacking room or zone, ends in an
        // error that is logged and then swallowed, and the returned Disposable is not kept.
        repository.api
                .let { api ->
                    repository
                            .status
                            .firstOrError()
                            .flatMapCompletable(DownStatusFunction(api))
                            .doOnError(DownErrorLog(TvRemoteFragment.TAG, name))
                            .onErrorComplete()
                            .subscribe()
                }
    }
}
