/*
 * Returns the reservation form rows held on the StaysActivity companion.
 */
package com.zalletra.stays

import kotlin.jvm.functions.Function0

object SectionReservationFormProvider : Function0<List<StaysRowVM>> {
    override fun invoke(): List<StaysRowVM> = StaysActivity.sectionReservationForm
}
