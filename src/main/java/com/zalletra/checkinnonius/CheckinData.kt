/*
 * Holds one guest's check-in details, and builds a display name that puts the title in front when
 * there is one.
 */
package com.zalletra.checkinnonius

import org.threeten.bp.OffsetDateTime

/**
 * When checkinDate and timestamp are left out, each one reads the clock as the instance is built,
 * so two instances built apart get different times.
 */
data class CheckinData(
        val reservationName: String,
        val name: String,
        val title: String?,
        val reservation: String,
        val internalReservation: String,
        val room: String?,
        val checkinDate: OffsetDateTime = OffsetDateTime.now(),
        val checkoutDate: OffsetDateTime,
        val timestamp: OffsetDateTime? = OffsetDateTime.now(),
        val isPreCheckinValidated: Boolean? = false,
        val accountId: String? = null,
        val numberOfGuests: Int? = null
) {

    /**
     * A null or blank title gives just name; title "Dr" with name "Lee" gives "Dr Lee".
     */
    val nameWithTitle: String get() =
        if (title.isNullOrBlank()) name else "$title $name"
}
