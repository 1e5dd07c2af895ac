/*
 * Sets up the ReservationFormRow view type. Views are inflated from stays_reservation_form_row and
 * bound by a ReservationFormRowBinding, which keeps this config so it can reach the activity.
 */
package com.zalletra.stays

import com.renleren.common.utils.ViewHolderRegistration

internal class ReservationFormRowConfig(val registration: RowRegistration) : (ViewHolderRegistration.ModelConfig<StaysRowVM.ReservationFormRow>) -> Unit {
    override fun invoke(modelConfig: ViewHolderRegistration.ModelConfig<StaysRowVM.ReservationFormRow>) = with(modelConfig) {
        inflate(R.layout.stays_reservation_form_row)
        binding(ReservationFormRowBinding(this@ReservationFormRowConfig))
    }
}
