/*
 * Test-only door-lock setup contract with no default bodies, so implementers must supply all six
 * methods; the date-range variants take a room, and the id lookups also take a device id and
 * return string maps.
 */
package com.zalletra.plugins

import io.reactivex.Completable
import io.reactivex.Single
import org.threeten.bp.OffsetDateTime

interface TestDoorLockSetupInterface {
    fun test(reservationNumber: String, name: String): Single<String>
    fun testFake(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String): Completable
    fun testCredentialId(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String, deviceId: String): Single<Map<String, String>>
    fun testInvitationId(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String, deviceId: String): Single<Map<String, String>>
    fun reset()
    fun resetCheckin(): Single<String>
}
