/*
 * Carries the entered last name and reservation number; either may be empty.
 */
package com.zalletra.checkinbguest.Fragments

data class ReservationFormResult(
    val lastName: String,
    val reservation: String
)
