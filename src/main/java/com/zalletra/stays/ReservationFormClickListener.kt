/*
 * On click, passes the reservation number and last name to StaysActivity.addReservation, along
 * with both edit-text fields. The two values are read from the et_reservation and et_last_name
 * fields found in itemView.
 */
package com.zalletra.stays

import android.view.View

import androidx.appcompat.widget.AppCompatEditText

internal class ReservationFormClickListener(
        private val reservation: AppCompatEditText,
        private val name: AppCompatEditText,
        private val activity: StaysActivity,
        private val itemView: View,
        private val row: StaysRowVM.ReservationFormRow
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The text is read at click time, so edits made after binding are included.
        activity.addReservation(
                reservationNumber = itemView.findViewById<AppCompatEditText>(R.id.et_reservation).text.toString(),
                lastName = itemView.findViewById<AppCompatEditText>(R.id.et_last_name).text.toString(),
                reservation = reservation, name = name
        )
    }
}
