/*
 * When re-authentication fails with AuthenticationError, checks out through the task's repository
 * and cancels its validation timer; other errors are ignored.
 */
package com.zalletra.checkinnonius

import io.reactivex.functions.Consumer

internal class ShouldCheckoutAuthErrorConsumer(private val task: ShouldCheckoutTask) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e is AuthenticationError) {
            task.repository.triggerCheckoutFromAutomaticValidation(task.homeIntent)
            task.stayValidationTimer.cancel()
        }
    }
}
