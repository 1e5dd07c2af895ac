/*
 * Maps a TV status to its zone list, or to an empty list when zones is null.
 */
package com.zalletra.tv

import io.reactivex.functions.Function

internal object ZonesMapper : Function<TVStatus, List<String>> {
    override fun apply(status: TVStatus) = status.zones ?: emptyList()
}
