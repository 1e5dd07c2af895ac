/*
 * Exposes the app-wide foreground observable as a no-argument function, so callers can defer
 * getting it.
 */
package com.zalletra.checkinnonius

import com.zalletra.app.AppObservables
import io.reactivex.Observable

object AppInForegroundSource : () -> Observable<Boolean> {
    override fun invoke(): Observable<Boolean> {
        return AppObservables.system.appInForeground
    }
}
