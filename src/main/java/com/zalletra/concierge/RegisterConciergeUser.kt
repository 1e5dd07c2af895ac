/*
 * Wraps user registration as an RxJava Function for flatMapCompletable, looking up
 * UserRepositoryInterface from the global Koin context on each apply.
 */
package com.zalletra.concierge

import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import org.koin.standalone.StandAloneContext

internal object RegisterConciergeUser : Function<User, CompletableSource> {
    override fun apply(user: User): Completable {
        return StandAloneContext.getKoin().koinContext.get<UserRepositoryInterface>().register(user)
    }
}
