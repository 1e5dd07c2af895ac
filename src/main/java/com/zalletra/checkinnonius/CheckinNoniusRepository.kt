package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.User
import org.threeten.bp.OffsetDateTime

/**
 * Throws IllegalArgumentException if reservationName, name, reservationNumber,
 * pmsReservationNumber, checkInDate or checkOutDate is null. timestamp is stored as valid.
 */
internal fun User.asCheckinData(timestamp: OffsetDateTime? = null): CheckinData {
    require(reservationName != null) { "reservationName is null!" }
    require(name != null) { "name is null!" }
    return CheckinData(
            reservationName = reservationName!!,
            name = name!!,
            title = title,
            reservationNumber = requireNotNull(reservationNumber) { "reservationNumber is null!" },
            pmsReservationNumber = requireNotNull(pmsReservationNumber) { "pmsReservationNumber is null!" },
            room = room,
            checkInDate = requireNotNull(checkInDate) { "checkInDate is null!" },
            checkOutDate = requireNotNull(checkOutDate) { "checkOutDate is null!" },
            valid = timestamp,
            preCheckinValidated = isPreCheckinValidated,
            accountId = accountId,
            numberOfGuests = numberOfGuests
    )
}
