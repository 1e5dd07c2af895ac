/*
 * Closed set of outputs: nothing, or a welcome after registration.
 */
package com.zalletra.guestassistant

sealed class Output {
    object None : Output()
    object RegisteredWelcome : Output()
}
