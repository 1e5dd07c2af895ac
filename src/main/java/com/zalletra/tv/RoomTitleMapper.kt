/*
 * Builds the TV title text from a status.
 */
package com.zalletra.tv

import io.reactivex.functions.Function

internal object RoomTitleMapper : Function<TVStatus, String> {
    override fun apply(status: TVStatus): String {
        // The zone appears only when more than one zone exists; null zones counts as none.
        val zone = if ((status.zones ?: emptyList<String>()).size > 1) {
            status.zone
        } else {
            null
        }
        // Example: room 3 with zones [A, B] and zone A gives "Room 3 - A TV"; with a single zone
        // it gives "Room 3 TV"; with no room it gives "No Room".
        status.room?.let { room ->
            return "Room $room" + (zone?.let { " - $it" }?: "") + " TV"
        } ?: return "No Room"
    }
}
