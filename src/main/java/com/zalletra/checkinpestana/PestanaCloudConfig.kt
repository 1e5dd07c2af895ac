/*
 * Holds a hotel's cloud connection settings. fromMap builds one from a loosely typed map and falls
 * back to the constructor defaults.
 */
package com.zalletra.checkinpestana

import com.zalletra.app.Server

data class PestanaCloudConfig(
    val hotel: String,
    val url: String = "${Server.baseUrl}/pestana/",
    val user: String = "SERVICE_USER_PLACEHOLDER",
    val pass: String = "SERVICE_PASSWORD_PLACEHOLDER",
    val demoReservationNumber: String? = "12577263",
    val mac: String = "00:00:00:00:00:00"
) {
    companion object {
        fun fromMap(map: Map<String, *>): PestanaCloudConfig {
            // A missing or non-String hotel throws, because the cast is non-nullable.
            val hotel = map["hotel"] as String
            val default = PestanaCloudConfig(hotel)
            // Only host and demo_reservation_number are read from the map. Absent or non-String
            // values keep the default.
            return default
                .copy(
                      url = map["host"] as? String ?: default.url,
                      demoReservationNumber = map["demo_reservation_number"] as? String ?: default.demoReservationNumber,
                      )
        }
    }
}
