/*
 * Excursion record with details, start and end strings, pricing and seats; isConfirmed is true
 * only for state 1.
 */
package com.zalletra.requests.newRequests

data class Excursion(
    val id: String,
    val code: String,
    val details: Details,
    val start: String,
    val end: String,
    val pricing: ExcursionAdultChild,
    val seats: ExcursionSeats,
    val state: Int
) {
    val isConfirmed: Boolean
        get() = state == 1
}
