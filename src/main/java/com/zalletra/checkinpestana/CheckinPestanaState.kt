/*
 * Check-in state for the app, which is either no check-in or logged in with a profile.
 */
package com.zalletra.checkinpestana

import com.zalletra.checkinpestana.pestana.ProfilePestana

sealed class CheckinPestanaState {
    object NoCheckin : CheckinPestanaState()
    data class LoggedIn(
            val profile: ProfilePestana
    ) : CheckinPestanaState()
}
