/*
 * Casts the state to CheckedIn; any other state throws ClassCastException, which fails the stream.
 */
package com.zalletra.checkinnonius

import io.reactivex.functions.Function

internal object VerifyRoomCheckedInMapper : Function<CheckinNoniusState, CheckinNoniusState.CheckedIn> {
    override fun apply(it: CheckinNoniusState) = it as CheckinNoniusState.CheckedIn
}
