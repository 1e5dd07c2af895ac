/*
 * Takes the first search result's backdrop URL, or null when results are missing or empty.
 */
package com.zalletra.tv

internal object BackdropUrlExtractor : (TMDBSearchResults) -> String? {
    override fun invoke(r: TMDBSearchResults) = (r.results.orEmpty()).firstOrNull()?.backdropUrl
}
