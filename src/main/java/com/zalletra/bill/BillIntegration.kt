/*
 * Publishes a bill shortcut that appears only while an enabled flag is true, and routes a tap
 * either to a check-in dialog or straight to the bill screen. setShortcutEnabled feeds a subject
 * that starts at false. shortcutObservable maps each distinct flag value to an Optional that holds
 * a newly built shortcut or nothing, and replayingShare shares one upstream subscription and
 * replays the latest value to later subscribers. Building the shortcut blocks on configuration
 * status, and a tap blocks on the first check-in state. Both repositories are injected lazily
 * through Koin.
 */
package com.zalletra.bill

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.Optional
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.CodeUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusDialogActivity
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.common.ShortcutItem
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.util.concurrent.TimeoutException

object BillIntegration : KoinComponent {

    private val checkoutRepo by inject<CheckoutRepositoryInterface>()
    private val checkinManager by inject<CheckinNoniusRepositoryInterface>()

    /**
     * Starting at false means new subscribers first receive an empty Optional.
     */
    private val isShortcutEnabledSubject : BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun setShortcutEnabled(enable : Boolean) = isShortcutEnabledSubject.onNext(enable)

    /**
     * distinctUntilChanged stops a repeated true from rebuilding the shortcut, so createShortcut
     * runs only on a false-to-true change. It runs inside map, on the thread that calls
     * setShortcutEnabled, and that thread blocks until it returns.
     */
    val shortcutObservable : Observable<Optional<ShortcutItem>> =
            isShortcutEnabledSubject.map{it}.distinctUntilChanged().map {
                Optional(if(it) createShortcut() else null)
            }.replayingShare()

    private fun createShortcut() : ShortcutItem {
        val duration = CFDuration(1, 13)
        // Waits for the loaded settings; on timeout or error carries on without them
        val loaded =
                EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }
                        .firstOrError()
                        .timeout(duration.longValue, duration.asTimeUnit)
                        .onErrorResumeNext { error: Throwable ->
                            Single.error<EntityConfig.Status.Loaded>(
                                    if (error is TimeoutException)
                                        TimeoutException(error.message!!.replaceFirst("The source", "${EntityConfig.TAG}.blockingGet"))
                                    else error)
                        }
                        .toMaybe()
                        .onErrorComplete()
                        .blockingGet()

        // A timeout, an error or any missing link in the chain leaves this false, because null ==
        // true is false.
        val expressCheckout =
                loaded?.settings?.appConfig?.hasExpressCheckout == true

        if(expressCheckout) checkoutRepo.status

        // The tap handler casts the view's context to FragmentActivity, so a view hosted elsewhere
        // throws ClassCastException. The long-press handler exists only in demo mode, where it
        // checks out the reservation.
        return ShortcutItem(
                name = t("Bill_title"),
                iconRes = R.drawable.ic_bill,
                clickListener = { checkinOrOpen(it.context as FragmentActivity) },
                longClickListener = if(AppObservables.isDemo()) {{  _ ->
                    checkinManager.checkOut()
                    CodeUtils.toast("Clearing validation of reservation!")
                }} else null
        )
    }

    /**
     * blockingFirst waits until the check-in repository emits a state. The when must cover every
     * CheckinNoniusState, so a new state type needs its own branch here.
     */
    internal fun checkinOrOpen(context: Context) {
        val intent =
                when (val state = checkinManager.state.blockingFirst()) {
                    CheckinNoniusState.NoCheckin -> {
                        // The pending intent names BillActivity so the dialog can open the bill
                        // once check-in succeeds.
                        val config = CheckinDialogConfig(
                            feature = "Billing",
                            pendingIntent = Intent(
                                context,
                                BillActivity::class.java
                            ),
                            icon = R.drawable.ic_bill,
                            title = t("Bill_title"),
                            initialMessage = t("confirm_consult_bill") + "\n" + t("confirm_reservation_number"),
                            successMessage = t("consult_bill_enabled"),
                            successContinueButton = t("open_bill"),
                            true
                        )

                        // The config travels as an Intent extra, so CheckinDialogConfig must be
                        // Serializable or Parcelable.
                        Intent(
                            context,
                            CheckinNoniusDialogActivity::class.java
                        ).putExtra("config", config)
                    }
                    is CheckinNoniusState.CheckedIn -> Intent(
                        context,
                        BillActivity::class.java
                    )
                }
        context.startActivity(intent)
    }
}
