/*
 * Plain data holder for an item's name, language and description text.
 */
package com.zalletra.requests.newRequests

data class Details(
    val name: String,
    val language: String,
    val description: String
)
