package com.zalletra.app

/**
 * Allows the user to have more logs for the given categories.
 */
data class VerboseLogs(val apps: Boolean = false, val apis: Boolean = false, val phone: Boolean = false)
