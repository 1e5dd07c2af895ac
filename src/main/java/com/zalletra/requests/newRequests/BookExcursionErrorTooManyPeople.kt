/*
 * Throwable data class whose message states the requested and allowed number of people.
 */
package com.zalletra.requests.newRequests

data class BookExcursionErrorTooManyPeople(
    val paxRequested: Int,
    val paxAllowed: Int
) : RuntimeException(
    "Booking for $paxRequested people is over the limit of $paxAllowed people."
)
