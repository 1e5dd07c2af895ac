package com.zalletra.tv

import com.zalletra.tv.xml.Genre
import com.zalletra.tv.xml.VOD
import com.zalletra.tv.xml.VideoMetadata

/**
 * Keeps only the movies that have at least one of the filter's languages.
 * Genres left without movies are dropped.
 */
fun VOD.filter(filter: VODFilter?): VOD {
    if (filter == null) return this

    val languages = filter.languages
    // A null or empty language list means no filtering, so the VOD comes back unchanged instead of
    // emptied.
    if (languages.isNullOrEmpty()) return this

    val genres = mutableListOf<Genre>()

    for (genre in this.genres) {
        val movies = mutableListOf<VideoMetadata>()

        for (movie in genre.movies) {
            // One shared language is enough; a movie with no languages never matches.
            if (movie.languages.any { languages.contains(it) }) {
                movies.add(movie)
            }
        }

        if (movies.isNotEmpty()) {
            // Genre order and each genre's other fields stay as they were.
            genres.add(genre.copy(movies = movies))
        }
    }

    return copy(genres = genres)
}
