/*
 * Returns the first Request in list order whose serverId equals reqServerId.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.requests.Request

internal class RequestByServerIdFinder(val reqServerId: Long) : Function1<List<Request>, Request?> {
    override fun invoke(list: List<Request>): Request? {
        for (serverRequest in list) {
            if (serverRequest.serverId == reqServerId) {
                return serverRequest
            }
        }
        // Reached for an empty list or when nothing matches.
        return null
    }
}
