/*
 * Holds the single guest stored in ObjectBox and works out from its fields whether the server
 * still has to create or update it. The id is fixed and assignable, so every put replaces the same
 * row. status and registrationTriggeringFields are computed again on each read.
 */
package com.zalletra.guestassistant.user

import com.zalletra.app.IUser
import com.zalletra.app.UserStatus
import com.zalletra.guestassistant.CheckoutConverter
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.CoordConverter
import com.zalletra.guestassistant.requests.OffsetDateTimeConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import org.threeten.bp.OffsetDateTime

/**
 * The app's one user, stored with id 1. Its properties follow the stored model (MyObjectBox); the
 * last two are kept in memory only.
 */
@Entity
data class User(
        @Id(assignable = true) var id: Long = 1,
        val accessToken: String? = null,
        override val serverId: Long = 0,
        val userId: Long = 0,
        override var code: String? = null,
        override val name: String? = null,
        override val email: String? = null,
        override val phone: String? = null,
        val isDemo: Boolean = false,
        override var countryIsoCode: String? = null,
        val appId: Long = 0,
        val entityId: Long = 0,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
        val checkInDate: OffsetDateTime? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class)
        override val checkOutDate: OffsetDateTime? = null,
        @Convert(converter = CoordConverter::class, dbType = String::class)
        val checkinLocation: Coord? = null,
        override val room: String? = null,
        override val language: String? = null,
        var modifiedLocally: Boolean = false,
        override var reservationName: String? = null,
        override var reservationNumber: String? = null,
        override var pmsReservationNumber: String? = null,
        val roomValidated: Boolean = false,
        val isPreCheckinValidated: Boolean = false,
        val accountId: String? = null,
        val sessionId: Long? = null,
        val numberOfGuests: Int? = null,
        val title: String? = null,
        @Convert(converter = CheckoutConverter::class, dbType = String::class)
        val checkoutStatus: CheckoutStatus? = null,
        @Transient val optOutGuestBook: Boolean = false,
        @Transient val viewed: Boolean = false
) : IUser {

    /** No name: no user; no server id yet: to register; changed here since: to update on the server. */
    override val status: UserStatus
        get() = when {
            // The checks run in order: a user with a name, server id 0 and local changes is
            // NeedsRegistration, not NeedsUpdate.
            name == null -> UserStatus.NoData
            // Zero or negative means the server has not assigned an id yet.
            serverId <= 0 -> UserStatus.NeedsRegistration
            modifiedLocally -> UserStatus.NeedsUpdate
            else -> UserStatus.Registered
        }

    /** The fields sent to the server by the registration, the profile update and the stay update. */
    val registrationTriggeringFields: List<Any?>
        get() = listOf(name, email, phone, countryIsoCode, language, room, checkInDate, checkOutDate, reservationNumber, accountId)

    // Built with all defaults: id 1, so putting it overwrites the stored user, and no name, so its
    // status is NoData.
    companion object {
        /** No user: stored in place of a user that was cleared. */
        val NONE = User()
    }
}
