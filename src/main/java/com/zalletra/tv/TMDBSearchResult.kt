/*
 * Holds one search result and builds its backdrop URL from backdrop_path.
 */
package com.zalletra.tv

data class TMDBSearchResult(var title: String? = null,
                            var backdrop_path: String? = null) {
    val backdropUrl get() = "https://image.tmdb.org/t/p/w780/$backdrop_path"
}
