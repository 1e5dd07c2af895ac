/*
 * Wraps a Genre as regular, or as adult with an added policy string.
 */
package com.zalletra.tv

import com.zalletra.tv.xml.Genre

sealed class GenreVM(val genre: Genre) {
    class RegularGenre(genre: Genre) : GenreVM(genre)
    class AdultGenre(genre: Genre, val policy: String) : GenreVM(genre)
}
