/*
 * Handles a successful send. It clears the form's loading state, shows a confirmation dialog whose
 * OK button dismisses it and navigates back, and logs an analytics booking event.
 */
package com.zalletra.requests

import android.app.AlertDialog
import android.content.DialogInterface
import com.zalletra.app.t
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.forms.ButtonState
import io.reactivex.functions.Action

/**
 * Called by [RequestsFormFragment.submitWithUI] after the request completes successfully.
 *
 * @param fragment RequestsFormFragment: Access everything that [RequestsFormFragment.submitWithUI] needs.
 */
internal class RequestSentAction(private val fragment: RequestsFormFragment) : Action {
    override fun run() {
        // Resets the submit button before the dialog appears, so the button no longer shows
        // loading.
        fragment.formToViews.showsLoading = ButtonState.None
        AlertDialog.Builder(fragment.activity)
                .setTitle(t("Label_wdaa_request_sent"))
                .setMessage(t("Label_wdaa_request_accomplished"))
                .setPositiveButton(t("ok"), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        // activity!! throws if the fragment is detached by the time OK is tapped.
                        fragment.activity!!.onBackPressed()
                    }
                })
                .setCancelable(true).show()
        StatisticConstants.analytics.event("REQUESTS_MARKETPLACE", "BOOK", fragment.analyticsLabel)
    }
}
