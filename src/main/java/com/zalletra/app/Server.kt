/*
 * Names the backend environments and derives each service's URL from the base URL held in the
 * companion. The properties are getters, so a change to baseUrl applies to every URL from then on,
 * and both constants give the same URLs for the same base.
 */
package com.zalletra.app

/**
 * The backend environments. Every host is a path under one base URL, [Server.baseUrl]: the content
 * server (RouteCore's JSON protocol) at `/app`, the REST API at `/api`, the user API at `/user`, the
 * time zone service at `/timezone` and the reachability probes at `/backoffice` and `/generate_204`.
 */
enum class Server {
    Prod, QA;

    val app: String get() = "$baseUrl/app"
    val api: String get() = "$baseUrl/api"
    val appUserStuff: String get() = "$baseUrl/user"
    /**
     * This is the only URL that ends with a slash.
     */
    val timeZone: String get() = "$baseUrl/timezone/"
    val backoffice: String get() = "$baseUrl/backoffice"
    val generate204: String get() = "$baseUrl/generate_204"

    /** The device's bearer token for the REST API. */
    val authToken: String get() = System.getProperty("zalletra.authToken") ?: "YOUR_DEVICE_TOKEN"

    companion object {
        /** Set by the start and the tests; the system property `zalletra.server` or this machine. */
        @JvmStatic
        var baseUrl: String = System.getProperty("zalletra.server") ?: "http://127.0.0.1:8080"
    }
}
