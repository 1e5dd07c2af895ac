/*
 * Maps each repository update to rows, logs the row count to analytics, and shows the top bar
 * button only when there are rows.
 */
package com.zalletra.stays

import io.reactivex.Observable
import kotlin.jvm.functions.Function0

internal class ReservationRowsObservable(private val activity: StaysActivity) : Function0<Observable<List<StaysRowVM>>> {
    override fun invoke(): Observable<List<StaysRowVM>> {
        return activity.reservationsRepository.observable.map(ReservationRowsMapper ).map { list ->
            StaysAnalytics.analytics.event(
                "YOUR_STAYS",
                "RESERVATION_COUNT",
                list.size.toString()
            )

            // An empty result is replaced by the header rows followed by the reservation form
            // rows.
            if (list.isEmpty()) {
                activity.showTopBarRightBtn(false)
                activity.sectionHeader + activity.sectionReservationForm
            } else {
                activity.showTopBarRightBtn(true)
                list
            }
        }
    }
}
