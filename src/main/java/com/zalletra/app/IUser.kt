/*
 * Describes a session user: reservation and contact fields, a few of them mutable, plus a status.
 */
package com.zalletra.app

import org.threeten.bp.OffsetDateTime

interface IUser {

    val serverId: Long

    var pmsReservationNumber: String?

    val room: String?

    val checkOutDate: OffsetDateTime?

    var reservationNumber: String?
    var code: String?

    val language: String?

    var reservationName: String?
    val name: String?
    val email: String?
    val phone: String?

    var countryIsoCode: String?

    /**
     * User status during a session
     *
     * See: [UserStatus]
     * */
    val status: UserStatus

    /**
     * Derived only from name: any non-null name counts as a user, whatever the other fields hold.
     */
    val isUser: Boolean
        get() = name != null
}
