/*
 * Records the TV guide tap, then requests the guide for the first repository status.
 * TvGuideStatusFunction gets the repository and reads its api itself. Errors are logged and
 * swallowed, and the Disposable is dropped.
 */
package com.zalletra.tv

import android.view.View

class TvGuideClickListener(private val name: String, private val tvAnalytics: TvAnalytics, private val repository: TVRepository) : View.OnClickListener {
    override fun onClick(v: View) {
        tvAnalytics.analytics.event("TV_REMOTE", "BTN_TVGUIDE", null)
        repository.status
                .firstOrError()
                .flatMapCompletable(TvGuideStatusFunction(repository))
                .doOnError(TvGuideErrorLog(TvRemoteFragment.TAG, name))
                .onErrorComplete()
                .subscribe()
    }
}
