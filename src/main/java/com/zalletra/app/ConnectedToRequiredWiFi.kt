/*
 * Three-state result of whether the device is on a required WiFi network.
 */
package com.zalletra.app

enum class ConnectedToRequiredWiFi {
    Connected, NotConnected, Unknown;
}
