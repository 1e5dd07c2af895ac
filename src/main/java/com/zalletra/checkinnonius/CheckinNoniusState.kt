/*
 * Two checkin states: no checkin, or checked in with its CheckinData.
 */
package com.zalletra.checkinnonius

sealed class CheckinNoniusState {
    object NoCheckin : CheckinNoniusState() {
        override fun toString() = NoCheckin.javaClass.simpleName
    }

    data class CheckedIn(val checkinData: CheckinData) : CheckinNoniusState()
}
