/*
 * Maps one tv element, whose attributes describe a television's location, network identity, state
 * and last activity.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Simple XML attributes are required by default, so each one must be present; the zone default of
 * an empty string applies only before parsing.
 */
@Root(name = "tv")
class TvStatus(
        @field:Attribute(name = "room_nr") var roomNr: String? = null,
        @field:Attribute var zone: String = "",
        @field:Attribute(name = "mac_address") var macAddress: String? = null,
        @field:Attribute var status: String? = null,
        @field:Attribute(name = "virtual_standby") var virtualStandBy: Boolean? = null,
        @field:Attribute(name = "last_seen") var lastSeen: String? = null)
