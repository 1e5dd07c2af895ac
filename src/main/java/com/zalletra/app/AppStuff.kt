package com.zalletra.app

import org.koin.standalone.StandAloneContext

/**
 * Maps null text to an empty string.
 */
var t = { i: String? -> i ?: "" }

/**
 * Reads the standalone Koin context on each access.
 */
val koinContext get() = StandAloneContext.koin.koinContext

/**
 * Null for the empty string, so a setting left empty reads as absent.
 */
fun String.nullIfEmpty(): String? = ifEmpty { null }
