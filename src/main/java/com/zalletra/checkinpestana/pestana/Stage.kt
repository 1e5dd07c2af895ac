/*
 * Three reservation stages, declared from reserved to checked in.
 */
package com.zalletra.checkinpestana.pestana

/**
 * Reservation stages, compared by name with [Reservation.stage].
 */
enum class Stage {
    RESERVED,
    CHECKIN_READY,
    CHECKED_IN
}
