/*
 * Loads the guest's bill once the entity configuration and the user are known, then shows its
 * balance and its rows, and offers express checkout. The stay is read from the check-in repository
 * at creation, and the request needs the entity id, the user's server id and the stay's account,
 * reservation and room. Each bill that arrives goes into the bill subject. The adapter maps that
 * subject to rows through rows(), so the list redraws whenever a bill arrives. Subscriptions are
 * held in disposables until onDestroy clears them.
 */
package com.zalletra.bill

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.CodeUtils
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.bill.Apis.ApiBill
import com.zalletra.bill.Apis.BillResponse
import com.zalletra.checkinnonius.CheckinData
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.guestassistant.user.UserRepositoryInterface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import org.koin.android.ext.android.inject
import java.text.NumberFormat

/**
 * The guest's bill for the checked-in stay (its account, reservation and room), and the express checkout of its
 * balance when the entity offers it.
 */
class BillActivity : AppCompatActivity() {

    private val checkinManager: CheckinNoniusRepositoryInterface by inject()
    private val userRepo: UserRepositoryInterface by inject()

    /**
     * A BehaviorSubject keeps the latest bill, so the adapter gets the current rows whenever it
     * subscribes; it emits nothing until the request succeeds.
     */
    private val bill = BehaviorSubject.create<BillResponse>()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bill_activity)
        title = t("Bill_title")

        // BillIntegration opens the bill only once the stay is checked in
        val stay = (checkinManager.state.blockingFirst() as CheckinNoniusState.CheckedIn).checkinData
        // Amounts always show two decimals in the device locale, e.g. 12.5 shows as "12.50" in
        // English.
        val amountFormat = NumberFormat.getNumberInstance().apply { minimumFractionDigits = 2; maximumFractionDigits = 2 }

        findViewById<RecyclerView>(R.id.bill_list).apply {
            layoutManager = LinearLayoutManager(this@BillActivity)
            adapter = BillAdapter(this@BillActivity, bill.map { rows(it, stay) }, amountFormat)
        }

        // The chain waits for the loaded entity configuration, then takes only the first user
        // emitted; an absent account id or room is sent as an empty string. showCheckout runs
        // before the observeOn switch, which is why it posts to the UI thread itself.
        disposables += EntityConfig.getOnceLoaded().flatMap { loaded ->
            userRepo.userObservable.firstOrError().flatMap { user ->
                ApiBill().getBill(null, loaded.config.entityId.toLong(), user.serverId, stay.accountId ?: "", stay.internalReservation, stay.room ?: "")
                    .doOnSuccess { showCheckout(it, loaded.settings.appConfig.hasExpressCheckout == true, loaded.config.entityId.toLong(), user.serverId) }
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // A balance that is absent or not numeric leaves the label as the translated title
                // and a colon with nothing after it.
                findViewById<TextView>(R.id.tv_balance).text = "${t("balance")}: ${it.balance?.toDoubleOrNull()?.let(amountFormat::format) ?: ""}"
                bill.onNext(it)
            }
            .doOnError { CodeUtils.toast(t("Label_wdaa_error_occurred_try_later")) }
            .subscribeErrors(TAG, "getBill")
    }

    /**
     * One header row holds the bill's and the stay's details, then each item becomes a details row
     * carrying its index; a null item list yields the header alone.
     */
    private fun rows(bill: BillResponse, stay: CheckinData): List<BillRowVM> =
        listOf(BillRowVM.HeaderRow(bill.id, bill.guestAccountId, bill.room, bill.balance, bill.lastUpdatedOn, stay.checkinDate, stay.checkoutDate, stay.numberOfGuests)) +
            (bill.items ?: emptyList()).mapIndexed { i, item -> BillRowVM.DetailsRow(i, item.description, item.amount, item.purchaseDate, null) }

    /**
     * The button is visible only when the entity offers express checkout; a tap hands this bill's
     * balance to the checkout dialog.
     */
    private fun showCheckout(bill: BillResponse, expressCheckout: Boolean, entityId: Long, chatUserId: Long) = runOnUiThread {
        findViewById<Button>(R.id.btn_checkout).apply {
            visibility = if (expressCheckout) View.VISIBLE else View.GONE
            text = t("express_checkout")
            setOnClickListener {
                startActivity(BillCheckoutDialogActivity.intent(this@BillActivity,
                    CheckoutDialogConfig(R.drawable.icon_check_out, null, t("express_checkout"), entityId, chatUserId, bill.balance)))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the bill request, so a reply that comes after the screen is gone
        // updates no views.
        disposables.clear()
    }

    companion object {
        private val TAG = BillActivity::class.java.simpleName
    }
}
