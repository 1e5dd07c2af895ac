/*
 * Creates a new BehaviorSubject of CheckinNoniusState on each call, with no starting value.
 */
package com.zalletra.checkinnonius

import io.reactivex.subjects.BehaviorSubject

internal object CheckinNoniusSubjectFactory : () -> BehaviorSubject<CheckinNoniusState> {
    override fun invoke(): BehaviorSubject<CheckinNoniusState> = BehaviorSubject.create<CheckinNoniusState>()
}
