/*
 * Wraps one REST call that updates an end user's stay, made through the injected device client.
 */
package com.zalletra.guestassistant.stays

import com.zalletra.api.ApiApiInterface
import com.zalletra.api.ChatUserHistoryRecordDTOSimple
import com.zalletra.guestuapi.DeviceApiClient
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * The end user's stays on the REST API, sent with the device token.
 */
class ApiStays : KoinComponent {

    private val apiClient: DeviceApiClient by inject()

    /**
     * A new service is created on each call; stayId may be null.
     */
    fun updateStay(chatUserId: Long, stayId: Long?, stay: ChatUserHistoryRecordDTOSimple) =
            apiClient.createService(ApiApiInterface::class.java).EndUsers_UpdateUserStay(chatUserId, stayId, stay)
}
