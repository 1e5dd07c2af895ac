/*
 * Holds a hub authentication reply: an id, tenant, account, state, current and previous room, and
 * arrival, departure and last-modified times as strings, with nested mapper, guest and rights.
 * Every field is nullable and defaults to null, so the class also has a no-argument constructor
 * and can be Serializable.
 */
package com.zalletra.hub

import java.io.Serializable

data class HubAuthenticationResponse(var id: Long? = null,
                                     var tenant: String? = null,
                                     var mapper: PmsMapper? = null,
                                     var accountId: String? = null,
                                     var state: Int? = null,
                                     var roomNumber: String? = null,
                                     var oldRoomNumber: String? = null,
                                     var arrival: String? = null,
                                     var departure: String? = null,
                                     var lastModified: String? = null,
                                     var guest: PmsGuest? = null,
                                     var rights: PmsRights? = null) : Serializable
