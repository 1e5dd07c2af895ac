/*
 * Values read from the reservation form, with empty strings for fields that gave no result.
 */
package com.zalletra.checkinnonius

data class ReservationFormResult(val lastName: String, val reservation: String, val roomNumber: String)
