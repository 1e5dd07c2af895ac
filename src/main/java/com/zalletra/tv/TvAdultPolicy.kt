/*
 * Holds string keys for adult-content policies and a test for adult genres.
 */
package com.zalletra.tv

object TvAdultPolicy {
    const val CONTENT_OPEN = "adult_content_open"
    const val CONTENT_PROTECTED = "adult_content_protected"
    const val CONTENT_BLOCKED = "adult_content_blocked"
    const val NO_CONTENT = "no_adult_content"

    private const val ADULT_GENRE = "Adult"

    /**
     * This is a case-insensitive prefix match, so "adult movies" and "ADULT" qualify but "Not
     * Adult" does not.
     */
    fun isAdultGenre(genre: String): Boolean = genre.startsWith(ADULT_GENRE, ignoreCase = true)
}
