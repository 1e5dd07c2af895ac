/*
 * Shows a one-button alert whose icon, title and message come from a ZalleTraAlertConfig stored in
 * the launching Intent by intent(). onCreate reads the config only after the base class has
 * inflated the layout. It hides cancel and routes the positive button to onPositiveButton, which
 * subclasses can override.
 */
package com.zalletra.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renleren.common.extensions.ParcelableExtra
import com.renleren.common.extensions.setGone
import com.renleren.common.utils.Log
import com.zalletra.app.t
import kotlinx.android.synthetic.main.checkin_popup.*

open class ZalleTraAlertActivity : ZalleTraDialogActivity() {

    // Throws on first access if the Intent lacks the extra, so launch through intent().
    private val config: ZalleTraAlertConfig by lazy { checkNotNull(intent.configExtra) }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate. ")
        super.onCreate(savedInstanceState)

        // When both are set, iconUrl runs second and starts a Glide load into the same view.
        config.iconRes?.let { iconRes = it }
        config.iconUrl?.let { iconUrl = it }

        title = config.title
        message = config.message

        setFinishOnTouchOutside(false)

        cancel_btn.setGone(true)
        positiveBtn.show(t("ok")) { onPositiveButton() }
    }

    open fun onPositiveButton() {
        finish()
    }

    companion object {
        private val TAG = ZalleTraAlertActivity::class.java.simpleName

        private var Intent.configExtra: ZalleTraAlertConfig? by ParcelableExtra()

        fun intent(context: Context, config: ZalleTraAlertConfig): Intent {
            return Intent(context, ZalleTraAlertActivity::class.java).apply {
                configExtra = config
            }
        }
    }
}
