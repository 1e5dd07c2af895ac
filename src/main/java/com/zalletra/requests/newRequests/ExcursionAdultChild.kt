/*
 * Pair of adult and child prices kept as strings, used for excursion pricing.
 */
package com.zalletra.requests.newRequests

data class ExcursionAdultChild(
    val adult: String,
    val child: String
)
