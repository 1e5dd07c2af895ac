package com.zalletra.tv

import com.zalletra.tv.xml.Genre
import com.zalletra.tv.xml.VOD
import com.zalletra.tv.xml.VideoMetadata

import io.reactivex.functions.Function

import java.util.NoSuchElementException

/** Searches the repo (VOD) for a movie that matches the one in the constructor params, using its id and genre */
internal class FindMovieFunction<R, T>(private val movie: VideoMetadata) : Function<VOD, VideoMetadata> {
    override fun apply(vod: VOD): VideoMetadata {
        // Looks first in the movie's own genre. If that fails, it scans every genre in order, and
        // the first movie with the same id wins. If no genre holds the id, NoSuchElementException
        // is thrown, which fails the stream.
        val found = vod.genres
                .firstOrNull { it.name == movie.genre }?.movies?.firstOrNull { it.id == movie.id }
        // Not found in its genre, go searching in the others...
                ?: vod.genres.asSequence().mapNotNull {
                    it.movies.firstOrNull { it.id == movie.id }
                }.firstOrNull()
                ?: throw NoSuchElementException("Collection contains no element matching the predicate.")
        return requireNotNull(found) { "Movie not found on repo!" }
    }
}
