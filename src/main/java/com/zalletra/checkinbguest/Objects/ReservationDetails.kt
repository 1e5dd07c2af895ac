/*
 * Holds a reservation's guest, contact, stay period and room data as nullable strings defaulting
 * to null, so instances can start empty.
 */
package com.zalletra.checkinbguest.Objects

data class ReservationDetails (
    var externalKey: String? = null,
    var accessCode: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var name: String? = null,
    var number: String? = null,
    var email: String? = null,
    var periodStart: String? = null,
    var periodEnd: String? = null,
    var room: String? = null,
    var languageCode: String? = null,
    var countryCode: String? = null
)
