/*
 * Uses the same JSON keys as Reservation but covers fewer fields, with confirmation number, stage
 * and dates declared non-null.
 */
package com.zalletra.checkinpestana.pestana

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Gson does not enforce Kotlin nullability, so a missing key can still leave these fields null.
 */
data class ReservationStatus (
    @SerializedName("confirmationnumber") val confirmationNumber: String,
    @SerializedName("stage")              val stage: String,
    @SerializedName("arrival")            val arrival: LocalDate,
    @SerializedName("departure")          val departure: LocalDate,
    @SerializedName("onlinecheckinstart") val onlineCheckinStart: LocalDateTime?,
    @SerializedName("onlinecheckinend")   val onlineCheckinEnd: LocalDateTime?,
    @SerializedName("roomnumber")         val roomNumber: String?
)
