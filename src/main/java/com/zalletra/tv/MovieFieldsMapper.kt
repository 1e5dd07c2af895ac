/*
 * Maps a movie to a six-item string list in the order name, image, duration, urls, genre,
 * description; a null duration stays null.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.VideoMetadata

import io.reactivex.functions.Function

internal object MovieFieldsMapper : Function<VideoMetadata, List<String?>> {
    override fun apply(movie: VideoMetadata) = arrayOf(
            movie.name,
            movie.image,
            movie.duration?.toString(),
            movie.urls.toString(),
            movie.genre,
            movie.description
    ).asList()
}
