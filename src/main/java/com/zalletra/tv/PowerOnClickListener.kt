/*
 * Click handler that records a power toggle analytics event, then sends the PowerKey command, not
 * a separate power-on command, for the current room and zone.
 */
package com.zalletra.tv

import android.view.View

class PowerOnClickListener(val name: String, val tvAnalytics: TvAnalytics, val repository: TVRepository) : View.OnClickListener {
    override fun onClick(v: View) {
        tvAnalytics.analytics.event("TV_REMOTE", "BTN_POWER", "TOGGLE")
        // Errors from the one status read or the command are logged, then dropped by
        // onErrorComplete.
        repository.status.firstOrError().flatMapCompletable(PowerKeyStatusMapper(repository.api))
                .doOnError(PowerOnErrorLogger(TvRemoteFragment.TAG, name))
                .onErrorComplete()
                .subscribe()
    }
}
