/*
 * Renders each Guest of a reservation as a list row and sends taps back to the parent dialog
 * fragment for editing. The init block registers one model type whose rows inflate the summary
 * item layout and are filled by bindRequests. That method picks either new-guest text or the
 * guest's name, and wires the row click to editGuest with the guest's list index and the shared
 * reservationEditData.
 */
package com.zalletra.checkinpestana

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.renleren.common.utils.SimpleAdapter
import com.zalletra.app.t
import com.zalletra.checkinnonius.R
import com.zalletra.checkinpestana.pestana.Guest

class CheckinGuestListAdapter(
        override val items: List<Guest>,
        context: Context,
        var fragmentParent: CheckinPestanaDialogFragment,
        val reservationEditData: PesCheckinFieldsData
) : SimpleAdapter<Guest>(context, { id.toLong() }) {

    companion object {
        private val TAG = CheckinGuestListAdapter::class.java.simpleName
    }

    init {
        models {
            model(Guest::class) {
                inflate(R.layout.checkin_summary_guest_item)
                binding {
                    bindRequests(it, this)
                }
            }
        }
    }

    private fun bindRequests(guest: Guest, itemBinding: View) {
        // A guest without a full name has not been filled in yet
        val newGuest = guest.firstname == null || guest.lastname == null

        // A name that trims to empty fails takeIf, so the text is set to null.
        itemBinding.findViewById<AppCompatTextView>(R.id.guest_name).text =
                if (newGuest) t("new_guest") else "${guest.firstname} ${guest.lastname}".trim()
                        .takeIf { it.isNotEmpty() }

        itemBinding.findViewById<AppCompatTextView>(R.id.press_edit_label).text =
                if (newGuest) t("press_to_add") else t("press_to_edit")

        itemBinding.findViewById<LinearLayout>(R.id.ll_item_parent_layout).setOnClickListener {
            // indexOf runs at click time and returns the position of the first guest in items that
            // equals this one.
            fragmentParent.editGuest(guest, items.indexOf(guest), reservationEditData)
        }
    }
}
