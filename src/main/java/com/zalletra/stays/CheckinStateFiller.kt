/*
 * Maps a check-in state to a Completable, copying the reservation name and code into the two edit
 * texts only when the guest is checked in.
 */
package com.zalletra.stays

import androidx.appcompat.widget.AppCompatEditText
import com.zalletra.checkinnonius.CheckinNoniusState
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class CheckinStateFiller(
    private val name: AppCompatEditText,
    private val reservation: AppCompatEditText
) : Function<CheckinNoniusState, CompletableSource> {
    override fun apply(state: CheckinNoniusState): CompletableSource {
        return when (state) {
            is CheckinNoniusState.NoCheckin -> { Completable.complete() }
            is CheckinNoniusState.CheckedIn -> {
                // These lines write to views directly, so the stream must call apply on the main
                // thread.
                name.setText(state.checkinData.reservationName)
                reservation.setText(state.checkinData.reservation)
                Completable.complete()
            }
        }
    }
}
