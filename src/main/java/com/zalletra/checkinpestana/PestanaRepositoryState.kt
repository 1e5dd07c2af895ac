/*
 * Either disabled, or enabled with a config and an API client that is built from that config by
 * default.
 */
package com.zalletra.checkinpestana

sealed class PestanaRepositoryState {
    object Disabled : PestanaRepositoryState()

    data class Enabled(val config: PestanaCloudConfig, val api: PestanaCloudApiClient = PestanaCloudApiClient(config)) : PestanaRepositoryState()
}
