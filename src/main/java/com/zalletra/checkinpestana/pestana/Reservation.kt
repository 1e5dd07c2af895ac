/*
 * Holds one reservation as Gson maps it from JSON with lowercase keys. It also offers helpers that
 * work on the mapped dates. isValid checks whether a moment falls within the online check-in
 * window. getArrivalDate and getDepartureDate turn the plain stay dates into offset date-times.
 * Every field is nullable, so each helper falls back to false or null when the values it needs are
 * missing.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

data class Reservation  (
    @SerializedName("confirmationnumber")
    val confirmationNumber: String?,

    @SerializedName("internalid")
    val internalId: String?,

    @SerializedName("stage")
    val stage: String?,

    @SerializedName("arrival")
    val arrival: LocalDate?,

    @SerializedName("departure")
    val departure: LocalDate?,

    @SerializedName("onlinecheckinstart")
    val onlineCheckinStart: LocalDateTime?,

    @SerializedName("onlinecheckinend")
    val onlineCheckinEnd: LocalDateTime?,

    @SerializedName("hotelcode")
    val hotelcode: String?,

    @SerializedName("ratecode")
    val rateCode: String?,

    @SerializedName("roomtypecode")
    val roomTypeCode: String?,

    @SerializedName("ratedetails")
    val rateDetails: List<String?>?,

    @SerializedName("roomtypename")
    val roomTypeName: String?,

    @SerializedName("roomnumber")
    val roomNumber: String?,

    @SerializedName("guest")
    val guest: Guest?,

    @SerializedName("accompanyguests")
    val accompanyGuests: List<Guest>?,

    @SerializedName("totalguests")
    val totalGuests: Int?
) {

    // True only when atDateTime lies strictly inside the online check-in window.
    fun isValid(atDateTime: LocalDateTime = LocalDateTime.now()): Boolean {
        // If either window bound is null, the chain yields null and the elvis turns it into false.
        // Both ends are excluded, so with start 10:00 and end 18:00, a check at exactly 10:00
        // returns false. The default argument is evaluated again on each call.
        return onlineCheckinStart?.let { start ->
            onlineCheckinEnd?.let { end ->
                start.isBefore(atDateTime) && end.isAfter(atDateTime)
            }

        } ?: false
    }

    /**
     * Pins the arrival day to noon in the device's default zone. The offset therefore follows that
     * zone's rules on the given day, so it can differ across daylight-saving changes.
     */
    fun getArrivalDate(): OffsetDateTime? {
        return arrival?.let {
            ZonedDateTime.of(it, LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
        }
    }

    /**
     * Same conversion as getArrivalDate. A null departure gives null.
     */
    fun getDepartureDate(): OffsetDateTime? {
        return departure?.let {
            ZonedDateTime.of(it, LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
        }
    }
}
