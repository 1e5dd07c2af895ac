/*
 * Registers the three StaysRowVM subtypes with the view-holder registry and gives each its own
 * config. Every config keeps this registration, so bindings can reach the adapter and its
 * activity.
 */
package com.zalletra.stays

import com.renleren.common.utils.ViewHolderRegistration

internal class RowRegistration(val adapter: StaysActivity.ReservationsListAdapter) : (ViewHolderRegistration<StaysRowVM>) -> Unit {
    override fun invoke(registry: ViewHolderRegistration<StaysRowVM>) = with(registry) {
        model(StaysRowVM.HeaderRow::class, HeaderRowConfig(this@RowRegistration))
        model(StaysRowVM.ReservationFormRow::class, ReservationFormRowConfig(this@RowRegistration))
        model(StaysRowVM.ReservationRow::class, ReservationRowConfig(this@RowRegistration))
    }
}
