/*
 * A Completable step that saves form input into the current user before a request goes on. It
 * takes the first user emitted by the fragment's user repository and builds an updated user from
 * the form fields. It calls register only when that user differs or still needs registration.
 */
package com.zalletra.requests

import com.zalletra.app.UserStatus
import com.zalletra.guestassistant.user.createUser
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class UserRegistrationStep(
    val fragment: RequestsFormFragment
) : Function<Unit, CompletableSource> {

    override fun apply(it: Unit): Completable = fragment.userRepo.userObservable.firstOrError().flatMapCompletable { currentUser ->

        val newUser = if (currentUser.status == UserStatus.NoData) {
            // With no stored data, the form values are used as given, untrimmed and possibly null.
            createUser(name = fragment.formToViews.name, email = fragment.formToViews.email, phone = fragment.formToViews.phone, room = fragment.formToViews.roomNumber)

        } else {
            // Trimmed blank input falls back to the stored value; for example, a name of "  "
            // keeps the current name.
            val inputName = fragment.formToViews.name?.trim()?.takeIf(String::isNotEmpty) ?: currentUser.name
            val inputPhone = fragment.formToViews.phone?.trim()?.takeIf(String::isNotEmpty) ?: currentUser.phone
            val inputEmail = fragment.formToViews.email?.trim()?.takeIf(String::isNotEmpty) ?: currentUser.email
            val inputRoomNumber = fragment.formToViews.roomNumber?.trim()?.takeIf(String::isNotEmpty)
            currentUser.copy(
                name = inputName,
                phone = inputPhone,
                email = inputEmail,
                room = inputRoomNumber ?: currentUser.room
            )
        }

        // An unchanged user is still registered while marked NeedsRegistration; otherwise an
        // unchanged user completes at once without calling the repository.
        if (newUser != currentUser || newUser.status == UserStatus.NeedsRegistration) {
            fragment.userRepo.register(newUser)
        } else {
            return@flatMapCompletable Completable.complete()
        }
    }
}
