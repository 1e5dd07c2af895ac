/*
 * Login reply: a nullable status and a nullable member profile.
 */
package com.zalletra.checkinpestana.pestana

data class PestanaLoginResponse(
    var status : ResponseStatus? = null,
    var profile: ProfilePestana? = null
)
