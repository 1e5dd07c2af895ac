/*
 * Six outcome codes: OK plus five error kinds, some tied to a specific source.
 */
package com.zalletra.checkinpestana.pestana

enum class Cod {
    OK,
    ERROR,
    UNEXPECTED_ERROR,
    OPERA_KIOSK_ERROR,
    OPERA_OWS_ERROR,
    MEMBERSHIP_SYSTEM_ERROR
}
