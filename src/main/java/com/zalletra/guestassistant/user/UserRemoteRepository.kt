/*
 * Server-side user calls: registration and profile update each return a Single with the resulting
 * User.
 */
package com.zalletra.guestassistant.user

import io.reactivex.Single

interface UserRemoteRepository {

    // ##### REGISTRATION #########################################################################

    fun register(user: User): Single<User>


    // ##### UPDATE ###############################################################################

    fun updateProfile(user: User): Single<User>
}
