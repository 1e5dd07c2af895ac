/*
 * Maps a checked-in state to the room in its checkin data. The result may be null and is passed on
 * unchanged.
 */
package com.zalletra.tv

import com.zalletra.checkinnonius.CheckinNoniusState

import io.reactivex.functions.Function

object CheckedInRoomMapper : Function<CheckinNoniusState.CheckedIn, String?> {

    override fun apply(checkinNoniusState: CheckinNoniusState.CheckedIn): String? {
        return checkinNoniusState.checkinData.room
    }
}
