/*
 * Shows each reservation as a row with the guest's name and check-in and check-out dates, and
 * passes the tapped reservation to the parent dialog fragment's select.
 */
package com.zalletra.checkinnonius

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.renleren.common.utils.SimpleAdapter
import com.zalletra.app.t
import com.zalletra.hub.HubAuthenticationResponse

/**
 * The key lambda reads id with !!, so an item whose id is null throws when that lambda runs.
 */
class StaysBasicAdapter(override val items: List<HubAuthenticationResponse>, context: Context, var fragmentParent: CheckinNoniusDialogFragment) :
    SimpleAdapter<HubAuthenticationResponse>(context, { id!! }) {
    init {

        models {
            model<HubAuthenticationResponse> {
                inflate(R.layout.pestana_reservation_item)

                binding {
                    bindRequests(it, this)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindRequests(reservation: HubAuthenticationResponse, itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_hotel_name).text =
                reservation.guest?.title + " " + reservation.guest?.firstName + " " + reservation.guest?.lastName
            itemView.findViewById<AppCompatTextView>(R.id.tv_check_in).text = t("Check_in")
            // Only the text before the first "T" is shown, which drops the time part of a
            // date-time value; a null arrival sets null text.
            itemView.findViewById<AppCompatTextView>(R.id.tv_date_check_in).text = reservation.arrival?.split("T")?.first()
            itemView.findViewById<AppCompatTextView>(R.id.tv_check_out).text = t("Check_out")
            itemView.findViewById<AppCompatTextView>(R.id.tv_date_check_out).text = reservation.departure?.split("T")?.first()
            // Each bind replaces the row's previous click listener, so a reused row view selects
            // the reservation it now shows.
            itemView.findViewById<LinearLayout>(R.id.ll_item_parent_layout).setOnClickListener {
                fragmentParent.select(reservation)
            }
    }

    companion object {
        private val TAG = StaysBasicAdapter::class.java.simpleName
    }
}
