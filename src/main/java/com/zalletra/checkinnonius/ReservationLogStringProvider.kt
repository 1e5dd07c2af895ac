package com.zalletra.checkinnonius

internal class ReservationLogStringProvider(
        private val reservationName: String,
        private val reservationNumber: String,
        private val noniusReservation: String
) : () -> String {
    /**
     * Builds a log label. Example: name "Smith", numbers "123" and "ABC" give "[Smith / 123 (pms:
     * ABC)]"; equal numbers give "[Smith / 123]".
     */
    override fun invoke(): String {
        // The PMS number is only shown when it differs from the reservation number
        val num: String? = when (reservationNumber) {
            noniusReservation -> reservationNumber
            else -> "$reservationNumber (pms: $noniusReservation)"
        }
        return "[$reservationName / $num]"
    }
}
