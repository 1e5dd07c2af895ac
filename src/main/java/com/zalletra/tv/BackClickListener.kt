/*
 * Handles a back-button click by recording an analytics event and sending the back key for the
 * current TV status.
 */
package com.zalletra.tv

import android.view.View

class BackClickListener(
    private val msg: String,
    private val analytics: TvAnalytics,
    private val tvRepository: TVRepository
) : View.OnClickListener {

    override fun onClick(v: View?) {
        analytics.analytics.event("TV_REMOTE", "BTN_CURSOR", "BACK")
        val api = tvRepository.api
        // firstOrError fails if status ends with no value; that error, and a missing room or zone,
        // is logged and then swallowed. The Disposable returned by subscribe is not kept.
        tvRepository.status.firstOrError()
            .flatMapCompletable(BackKeyCommand(api))
            .doOnError(BackClickErrorLogger(TvRemoteFragment.TAG, msg))
            .onErrorComplete()
            .subscribe()
    }
}
