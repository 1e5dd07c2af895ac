package com.zalletra.bill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.renleren.common.extensions.ParcelableExtra
import com.renleren.common.extensions.gone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.Log
import com.zalletra.app.t
import com.zalletra.bill.Apis.ApiBill
import com.zalletra.common.R
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.ui.ZalleTraDialogActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Completable
import org.koin.android.ext.android.inject

/**
 * Dialog that confirms a checkout, posts it and then waits for the stored checkout status. Each
 * screen is built from one state value pushed into uiState, and the dialog's buttons push the next
 * state.
 */
class BillCheckoutDialogActivity : ZalleTraDialogActivity() {

    companion object {
        private val TAG = BillCheckoutDialogActivity::class.java.simpleName

        /**
         * The config travels in the launching Intent through this delegated extra. It is private
         * to the companion, so callers build the Intent with intent().
         */
        private var Intent.configExtra by ParcelableExtra<CheckoutDialogConfig?>()

        fun intent(context: Context, config: CheckoutDialogConfig) = Intent(context, BillCheckoutDialogActivity::class.java).apply { configExtra = config }
    }

    private val checkoutRepo: CheckoutRepositoryInterface by inject()
    /**
     * Lazy, so the Intent is read on first use in onCreate. checkNotNull throws
     * IllegalStateException if the activity was started without a config.
     */
    private val config by lazy { checkNotNull(intent.configExtra) }

    /**
     * Starts in ConfirmCheckout, so the first screen asks for confirmation. Being a
     * BehaviorSubject, it hands the current state to the subscriber in onCreate at once.
     */
    val uiState = BehaviorSubject.createDefault<BillCheckoutDialogState>(BillCheckoutDialogState.ConfirmCheckout())

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate. Config: $config")
        super.onCreate(savedInstanceState)
        config.iconRes?.let { iconRes = it }
        config.iconUrl?.let { iconUrl = it }
        this.title = config.title
        // The dialog is not dismissed by touching outside; only the buttons or the status watch in
        // Success close it.
        setFinishOnTouchOutside(false)

        // switchMapCompletable disposes the previous state's Completable whenever a new state
        // arrives. So the Success status watch lives only until another state is pushed.
        disposables += uiState.observeOn(AndroidSchedulers.mainThread()).switchMapCompletable {
            // Every state supplies the message text shown in the dialog.
            message = it.status
            when (it) {
                is BillCheckoutDialogState.Init -> Completable.complete()
                is BillCheckoutDialogState.ConfirmCheckout -> {
                    findViewById<Button>(R.id.cancel_btn).apply {
                        isEnabled = true
                        visibility = View.VISIBLE
                        // Cancel sets RESULT_CANCELED before closing.
                        setOnClickListener { setResult(Activity.RESULT_CANCELED); finish() }
                    }
                    t("Label_wdaa_yes").let { title ->
                        findViewById<Button>(R.id.positive_btn).apply {
                            isEnabled = true
                            visibility = View.VISIBLE
                            text = title
                            // Confirming moves to Requesting, which hides both buttons and posts
                            // the checkout.
                            setOnClickListener { uiState.onNext(BillCheckoutDialogState.Requesting()) }
                        }
                    }
                    Completable.complete()
                }
                is BillCheckoutDialogState.Requesting -> {
                    // Both buttons are hidden so a second request cannot be started while one is
                    // in flight.
                    findViewById<Button>(R.id.cancel_btn).gone = true
                    findViewById<Button>(R.id.positive_btn).gone = true
                    // Posts the checkout, then stores a PROCESSING status under the returned id.
                    // toSingleDefault passes the post response on once the store completes.
                    // Success carries that response; a failure in either step pushes Error with
                    // its throwable.
                    ApiBill().postCheckout(config.entityId, config.chatUserId, config.amount)
                        .flatMap {
                            Log.i(TAG, "PostCheckout Success. CheckoutId: ${it.id}.")
                            checkoutRepo.storeCheckoutCompletable(CheckoutStatus(CheckoutRequestState.PROCESSING, it.id, null, null)).toSingleDefault(it)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { uiState.onNext(BillCheckoutDialogState.Success(it)) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { uiState.onNext(BillCheckoutDialogState.Error(it)) }
                        .subscribeErrors(TAG, "postCheckout")

                    // The request runs on its own and, at its end, updates the uiState

                    Completable.complete()
                }
                is BillCheckoutDialogState.Success -> {
                    findViewById<Button>(R.id.cancel_btn).gone = true
                    t("ok").let { title ->
                        findViewById<Button>(R.id.positive_btn).apply {
                            isEnabled = true
                            visibility = View.VISIBLE
                            text = title
                            setOnClickListener { finish() }
                        }
                    }

                    // Finishes the dialog once the repository reports DONE or ERROR. doOnNext sits
                    // before distinctUntilChanged, so every emission is checked, not only changed
                    // ones. ignoreElements turns the stream into the Completable this state
                    // returns.
                    checkoutRepo.status
                        .doOnNext { if (it.state == CheckoutRequestState.DONE || it.state == CheckoutRequestState.ERROR) finish() }
                        .distinctUntilChanged()
                        .ignoreElements()
                }
                is BillCheckoutDialogState.Error -> {
                    // After a failure, Cancel becomes available again, with the same
                    // RESULT_CANCELED exit as on the confirm screen.
                    findViewById<Button>(R.id.cancel_btn).apply {
                        isEnabled = true
                        visibility = View.VISIBLE
                        setOnClickListener { setResult(Activity.RESULT_CANCELED); finish() }
                    }
                    t("retry").let { title ->
                        findViewById<Button>(R.id.positive_btn).apply {
                            isEnabled = true
                            visibility = View.VISIBLE
                            text = title
                            // Retry re-enters Requesting, posting a new checkout with the same
                            // entityId, chatUserId and amount from the config.
                            setOnClickListener { uiState.onNext(BillCheckoutDialogState.Requesting()) }
                        }
                    }
                    Completable.complete()
                }
            }
        }.subscribeErrors(TAG, "uiState changes")
    }
}
