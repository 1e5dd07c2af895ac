/*
 * Sets up the ReservationRow view type. Views are inflated from stays_reservation_row and bound by
 * ReservationRowBinding, which follows this config back to the adapter's activity.
 */
package com.zalletra.stays

import com.renleren.common.utils.ViewHolderRegistration

internal class ReservationRowConfig(val registration: RowRegistration) : (ViewHolderRegistration.ModelConfig<StaysRowVM.ReservationRow>) -> Unit {
    override fun invoke(modelConfig: ViewHolderRegistration.ModelConfig<StaysRowVM.ReservationRow>) = with(modelConfig) {
        inflate(R.layout.stays_reservation_row)
        binding(ReservationRowBinding(this@ReservationRowConfig))
    }
}
