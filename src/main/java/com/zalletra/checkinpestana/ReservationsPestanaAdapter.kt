/*
 * Shows reservations as rows with the hotel code, confirmation number, and arrival and departure
 * dates as yyyy-MM-dd. Tapping a row passes its reservation to the parent fragment's select. The
 * init block registers one row model for Reservation, which inflates the item layout and binds
 * each row through bindRequests.
 */
package com.zalletra.checkinpestana

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.renleren.common.utils.SimpleAdapter
import com.zalletra.app.t
import com.zalletra.checkinnonius.R
import com.zalletra.checkinpestana.pestana.Reservation
import org.threeten.bp.format.DateTimeFormatter

/**
 * Row ids come from internalId. Any reservation whose internalId is null gets -1, so all such rows
 * share that id.
 */
class ReservationsPestanaAdapter(override val items: List<Reservation>, context: Context, var fragmentParent: CheckinPestanaDialogFragment) : SimpleAdapter<Reservation>(context, { internalId?.toLong() ?: -1L }) {

    init {
        models {
            model(Reservation::class) {
                inflate(R.layout.pestana_reservation_item)
                binding { bindRequests(it, this) }
            }
        }
    }

    fun bindRequests(item: Reservation, itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_hotel_name).text = item.hotelcode
        itemView.findViewById<AppCompatTextView>(R.id.tv_reservation_code).text = item.confirmationNumber
        itemView.findViewById<AppCompatTextView>(R.id.tv_check_in).text = t("Check_in")
        // A null date sets null text, which shows as empty. A new formatter is built on every
        // bind.
        itemView.findViewById<AppCompatTextView>(R.id.tv_date_check_in).text = item.arrival?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        itemView.findViewById<AppCompatTextView>(R.id.tv_check_out).text = t("Check_out")
        itemView.findViewById<AppCompatTextView>(R.id.tv_date_check_out).text = item.departure?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

        itemView.findViewById<LinearLayout>(R.id.ll_item_parent_layout).setOnClickListener{ fragmentParent.select(item)}
    }

    companion object{
        private val TAG = ReservationsPestanaAdapter::class.java.simpleName
    }
}
