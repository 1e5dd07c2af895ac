/*
 * Works as a flatMap step in an RxJava chain. Given the account looked up for the booking, it
 * either returns an error Single or calls bookExcursion on the API reached through the outer
 * callable's fragment.
 */
package com.zalletra.requests

import com.zalletra.requests.newRequests.AccountIdResponse
import com.zalletra.requests.newRequests.BookExcursionErrorTooManyPeople
import com.zalletra.requests.newRequests.ExcursionResponse
import com.zalletra.requests.newRequests.Participants
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * # BookExcursionAccountCheck
 *
 * This step fails if there are more participants than the account's guest count,
 * otherwise it books the excursion.
 */
internal class BookExcursionAccountCheck(
    private val outer: RequestBookExcursionCallable,
    private val participants: Participants,
    private val tenant: String,
    private val excursionId: String,
) : Function<AccountIdResponse, Single<ExcursionResponse>> {
    override fun apply(person: AccountIdResponse): Single<ExcursionResponse> {
        // A count equal to the guest count passes. With 3 guests allowed, 3 participants book,
        // while 4 fail with an error carrying (4, 3).
        if (participants.total > person.guestCount)
            return Single.error(BookExcursionErrorTooManyPeople(participants.total, person.guestCount))
        return outer.fragment.uniworldApi.bookExcursion(tenant, person.accountId, excursionId, participants)
    }
}
