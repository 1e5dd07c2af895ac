/*
 * Binds a reservation row by passing its view and model to the activity's bindReservation.
 */
package com.zalletra.stays

import android.view.View

internal class ReservationRowBinding(val config: ReservationRowConfig) : (View, StaysRowVM.ReservationRow) -> Unit {
    override fun invoke(view: View, row: StaysRowVM.ReservationRow) {
        config.registration.adapter.activity.bindReservation(row, view)
    }
}
