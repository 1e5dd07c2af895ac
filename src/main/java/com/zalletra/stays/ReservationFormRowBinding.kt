/*
 * Binds a reservation-form row by passing its view and model to the activity's
 * bindReservationForm.
 */
package com.zalletra.stays

import android.view.View

internal class ReservationFormRowBinding(val config: ReservationFormRowConfig) : (View, StaysRowVM.ReservationFormRow) -> Unit {
    override fun invoke(view: View, row: StaysRowVM.ReservationFormRow) {
        config.registration.adapter.activity.bindReservationForm(row, view)
    }
}
