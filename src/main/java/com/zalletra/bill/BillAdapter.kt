/*
 * Binds a stream of bill rows to list views, keyed by itemId: HeaderRow inflates a header layout
 * showing guests and stay dates, and DetailsRow inflates an items layout showing description,
 * amount and purchase date. Amounts use the NumberFormat passed in by the caller.
 */
package com.zalletra.bill

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.renleren.common.extensions.FormatterCache
import com.renleren.common.utils.ObservableSimpleAdapter
import com.zalletra.app.t
import io.reactivex.Observable
import java.text.NumberFormat
import java.util.Locale
import org.threeten.bp.ZoneId

class BillAdapter(
        context: Context,
        observable: Observable<List<BillRowVM>>,
        val currencyFormatter: NumberFormat
) : ObservableSimpleAdapter<BillRowVM>(context, observable, { it.itemId }) {

    init {
        models {

            model<BillRowVM.HeaderRow> {
                inflate(R.layout.bill_header_row)
                binding {
                    bindHeader(it, this)
                }
            }

            model<BillRowVM.DetailsRow> {
                inflate(R.layout.bill_items_row)

                binding {
                    bindBillItems(it, this)
                }
            }
        }
    }

    private fun bindHeader(data: BillRowVM.HeaderRow, itemView: View) {

        // A null guest count leaves tv_guests unchanged; otherwise the count is truncated to Int
        // and the plural key is used only above one, e.g. 2.0 gives "2 " plus t("guests"), while
        // 1.0 or 0.0 use t("guest").
        data.numberOfGuests?.let {
            val g = "${it.toInt()} ${if (it.toInt() > 1) t("guests") else t("guest")}"
            itemView.findViewById<AppCompatTextView>(R.id.tv_guests).text = g
        }

            // Keep only the part of the date before the first comma
            itemView.findViewById<AppCompatTextView>(R.id.tv_checkin).text = data.CheckinDate?.let { dateTime ->
                dateTime.atZoneSameInstant(ZoneId.systemDefault())
                        .format(FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDate)).split(",").first()
            }

            // As for check-in, the instant is moved to the system default zone first, so the shown
            // day follows the device; a medium date without a comma is kept whole, and a null date
            // clears the text.
            itemView.findViewById<AppCompatTextView>(R.id.tv_checkout).text = data.CheckoutDate?.let { dateTime ->
                dateTime.atZoneSameInstant(ZoneId.systemDefault())
                        .format(FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDate)).split(",").first()
            }
    }

    private fun bindBillItems(data: BillRowVM.DetailsRow, itemView: View) {
        // An amount that is null or not numeric gives null, which leaves the amount text empty
        // instead of being formatted.
        val price = data.Amount?.toDoubleOrNull()?.let { currencyFormatter.format(it) } ?: ""
            itemView.findViewById<AppCompatTextView>(R.id.tv_description).text = data.Description ?: ""
            itemView.findViewById<AppCompatTextView>(R.id.tv_amount).text = price
            // PurchaseDate is shown as received, without the zone and locale formatting used for
            // the header dates.
            itemView.findViewById<AppCompatTextView>(R.id.tv_purchase_date).text = data.PurchaseDate ?: ""
    }
}
