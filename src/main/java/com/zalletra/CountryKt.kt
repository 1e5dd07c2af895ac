@file:JvmName("CountryKt")

package com.zalletra

/**
 * The text is lower-cased but not accent-stripped, so "Perú" misses "peru".
 */
fun List<Country>.match(text: String): Country? {
    val txt = text.toLowerCase()
    return find { it.matches(txt) }
}

/**
 * Returns the countries with a distance between 0 and 2 to the text, ordered by distance.
 */
fun List<Country>.closestMatches(text: String): List<Country> {
    // Distances of Int.MAX_VALUE fall outside 0..2 and are dropped; an empty list gives an empty
    // result.
    return map { it to it.distanceToText(text) }
        .filter { it.second in 0..2 }
        .sortedBy { it.second }
        .map { it.first }
}
