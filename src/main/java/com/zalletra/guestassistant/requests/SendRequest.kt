/*
 * Carries one outgoing request; construction throws IllegalStateException unless the ids and type
 * are positive and location and trip profile are null.
 */
package com.zalletra.guestassistant.requests

data class SendRequest(
    val applicationId: Long,
    val entityId: Long,
    val type: Long,
    val userId: Long,
    var locationId: Int?,
    var tripProfileId: Int?,
    val requestInformation: Map<String, String>,
    var contentType: Int? = null,
    var contentId: Long? = null
) {

    init {
        //Some sanity checks
        check(applicationId > 0L)
        check(entityId > 0L)
        check(userId > 0L)
        check(locationId == null)
        check(tripProfileId == null)
        check(type > 0L)
        // A zero or null contentId, or a zero contentType, clears both: contentId 5 with
        // contentType 0 becomes both null.
        if (contentId == null || contentId == 0L || contentType == 0) {
            contentId = null
            contentType = null
        }


    }
}
