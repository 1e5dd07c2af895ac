/*
 * Checks out after a successful re-authentication when no returned stay belongs to the user's
 * account, then cancels the task's timer.
 */
package com.zalletra.checkinnonius

import com.zalletra.hub.HubAuthenticationResponse
import io.reactivex.functions.Consumer

internal class ShouldCheckoutAuthResponseConsumer(private val task: ShouldCheckoutTask) :
        Consumer<List<HubAuthenticationResponse>> {
    override fun accept(list: List<HubAuthenticationResponse>) {
        // No stay left for this account: check out and stop validating
        val userAccountsStillValid = list.filter { it.accountId == task.userInfo.accountId }
        // Stays for accounts A and B with user account C leave nothing, so check-out runs; an
        // empty response also checks out.
        if (userAccountsStillValid.isEmpty()) {
            task.repository.triggerCheckoutFromAutomaticValidation(task.homeIntent)
            task.stayValidationTimer.cancel()
        }
    }
}
