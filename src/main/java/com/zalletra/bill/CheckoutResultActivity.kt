package com.zalletra.bill

import android.content.Context
import android.content.Intent
import com.renleren.common.extensions.ParcelableExtra
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.ui.ZalleTraAlertActivity
import com.zalletra.ui.ZalleTraAlertConfig
import org.koin.android.ext.android.inject

class CheckoutResultActivity : ZalleTraAlertActivity() {

    private val checkoutRepo: CheckoutRepositoryInterface by inject()

    override fun onPositiveButton() {
        // Takes the single current status and stores a copy with closedAfterSuccess set, so the rest of
        // the stored status stays as it was. The screen closes only after the store completes; on
        // error it stays open and the error is logged.
        checkoutRepo.status.firstOrError()
                .flatMapCompletable { checkoutRepo.storeCheckoutCompletable(it.copy(closedAfterSuccess = true)) }
                .doOnComplete { finish() }
                .subscribeErrors(TAG, "checkout status subscribe")
    }

    companion object {

        private val TAG = CheckoutResultActivity::class.java.simpleName

        /**
         * Keeps the alert config in the Intent's extras so the base alert activity can read it
         * from the launching Intent.
         */
        private var Intent.configExtra by ParcelableExtra<ZalleTraAlertConfig>()

        fun intent(context: Context, config: ZalleTraAlertConfig): Intent = Intent(context, CheckoutResultActivity::class.java).apply {
            this.configExtra = config
        }
    }
}
