/*
 * Records an analytics event for the mute tap, then sends the mute call for the first status the
 * repository yields.
 */
package com.zalletra.tv

import android.view.View

class MuteClickListener(private val name: String, private val tvAnalytics: TvAnalytics, private val repository: TVRepository) : View.OnClickListener {
    override fun onClick(v: View) {
        tvAnalytics.analytics.event("TV_REMOTE", "BTN_VOLUME", "MUTE")
        // Only one status is read. An empty stream, or a status lacking room or zone, ends in an
        // error that is logged and then swallowed, and the returned Disposable is not kept.
        repository.api
                .let { api ->
                    repository
                            .status
                            .firstOrError()
                            .flatMapCompletable(MuteStatusFunction(api))
                            .doOnError(MuteErrorLog(TvRemoteFragment.TAG, name))
                            .onErrorComplete()
                            .subscribe()
                }
    }
}
