/*
 * Wraps a nullable list of search results, defaulting to null.
 */
package com.zalletra.tv

data class TMDBSearchResults(var results: List<TMDBSearchResult>? = null)
