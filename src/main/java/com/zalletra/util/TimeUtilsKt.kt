/*
 * Extension that parses a string as an ISO 8601 date through TimeUtils.parseISO8601.
 */
package com.zalletra.util

fun String.asISO8601Date() = TimeUtils.parseISO8601(this)
