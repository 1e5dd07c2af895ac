/*
 * Registers an end user on the io scheduler and exposes the first emitted result as a Single,
 * which errors if none arrives.
 */
package com.zalletra.guestuapi

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.swagger.client.api.EndUsersApi
import io.swagger.client.model.ChatUserFullDTO
import io.swagger.client.model.ChatUserRegistrationDTO

fun EndUsersApi.registerEndUser(chatUser: ChatUserFullDTO): Single<ChatUserRegistrationDTO> =
    endUsersRegister(chatUser).subscribeOn(Schedulers.io()).firstOrError()!!
