/*
 * Maps a name-and-flag pair to its name, dropping the Boolean.
 */
package com.zalletra.tv

internal object AudioNameMapper : (Pair<String, Boolean>) -> String {
    override fun invoke(p: Pair<String, Boolean>) = p.first
}
