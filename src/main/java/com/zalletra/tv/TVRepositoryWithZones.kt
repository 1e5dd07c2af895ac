/*
 * Stores the room's zones, keeping the current zone if it is listed and otherwise switching to the
 * first one.
 */
package com.zalletra.tv

internal class TVRepositoryWithZones(val zonesForRoom: List<String>) : (TVStatus) -> TVStatus {
    override fun invoke(status: TVStatus): TVStatus {
        return if (zonesForRoom.contains(status.zone)) {
            status.copy(zones = zonesForRoom)
        } else {
            // An empty zones list throws IndexOutOfBoundsException here.
            status.copy(zone = zonesForRoom[0], zones = zonesForRoom)
        }
    }
}
