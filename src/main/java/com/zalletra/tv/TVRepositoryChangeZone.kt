/*
 * Returns a copy of the status with the given zone selected, but only once the room is set.
 */
package com.zalletra.tv

internal class TVRepositoryChangeZone(private val newZone: String) : (TVStatus) -> TVStatus {
    override fun invoke(status: TVStatus): TVStatus {
        if (status.room == null) throw IllegalArgumentException("Room is null!")

        // A null zones list fails this check just as an unlisted zone does.
        return if (status.zones?.contains(newZone) == true) {
            status.copy(zone = newZone)
        } else throw TVRepository.NoZoneInRoom(newZone, status.room)
    }
}
