/*
 * Stores a reservation as an ObjectBox entity, persisting date-times as strings and rate details
 * as a converted string list; the assignable id lets the caller set it, and a computed property
 * checks the online check-in window.
 */
package com.zalletra.stays.Bd

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import org.threeten.bp.OffsetDateTime

@Entity
data class Reservation (

  @Id (assignable = true)
  var id: Long?,
  val entityName: String,
  val hotelCode: String?,
  @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) var check_in_date: OffsetDateTime,
  @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) var check_out_date: OffsetDateTime,
  @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) var onlineCheckinStart: OffsetDateTime?,
  @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) var onlineCheckinEnd: OffsetDateTime?,
  val reservation_code: String,
  val lastName: String?,
  val numberGuests: String?,
  val roomTypeName: String?,
  var roomNumber: String?,
  var stage: String?,
  @Convert(converter = StringListConverter::class, dbType = String::class) var rateDetails: List<String>? = emptyList()

) {

  val canOnlineCheckin: Boolean
    get() {
      // Read on every access, so the result can change between calls without any field changing.
      val currentDateTime = OffsetDateTime.now()
      // Both bounds must be non-null and are exclusive: with start 10:00 and end 18:00, now 12:00
      // gives true, while exactly 10:00 gives false.
      return onlineCheckinStart != null && onlineCheckinStart!!.isBefore(currentDateTime) &&
        onlineCheckinEnd != null && onlineCheckinEnd!!.isAfter(currentDateTime)
    }
}
