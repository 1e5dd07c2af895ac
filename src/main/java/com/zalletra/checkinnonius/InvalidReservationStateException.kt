/*
 * Exception for a reservation in an invalid state, carrying only a message.
 */
package com.zalletra.checkinnonius

class InvalidReservationStateException(msg: String) : IllegalStateException(msg)
