/*
 * Local user store contract: a stream of the current user, presence checks, and Completables for
 * registering and clearing that callers must subscribe to.
 */
package com.zalletra.guestassistant.user

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

interface UserRepositoryInterface {

    val userObservable: Observable<User>
    val hasUser: Boolean
    val hasRegisteredUser: Boolean

    // ##### REGISTRATION #########################################################################

    @CheckReturnValue fun register(user: User): Completable

    @CheckReturnValue fun clearUser(): Completable


}
