/*
 * Nonius cloud check-in settings. Every field has a default, so an instance can be built without
 * arguments.
 */
package com.zalletra.checkinnonius

data class NoniusCloudConfig(
      val url: String = "no_url_set",
      val demoReservationNumber: String? = null,
      val mac: String = "00:00:00:00:00:00",
      val requiresWiFi: List<String>? = null,
      val authenticateWithRoom: Boolean = false,
      val authenticateWithHub: Boolean = false,
      val entityId: Int = 0
)
