/*
 * Click handler that records a power-off analytics event, then takes the current status once and
 * sends the power-off command for its room and zone.
 */
package com.zalletra.tv

import android.view.View

class PowerOffClickListener(private val name: String, val tvAnalytics: TvAnalytics, private val repository: TVRepository) : View.OnClickListener {
    override fun onClick(v: View) {
        tvAnalytics.analytics.event("TV_REMOTE", "BTN_POWER", "OFF")
        // Any error, including an empty status stream from firstOrError, is logged and then
        // dropped by onErrorComplete, so the bare subscribe never meets an error.
        repository.status.firstOrError().flatMapCompletable(PowerOffStatusMapper(repository.api))
                .doOnError(PowerOffErrorLogger(TvRemoteFragment.TAG, name))
                .onErrorComplete()
                .subscribe()
    }
}
