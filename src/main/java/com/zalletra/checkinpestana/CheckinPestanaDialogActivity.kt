/*
 * Hosts CheckinPestanaDialogFragment as a title-less dialog screen. Callers build the launch
 * Intent with intent(), which stores the CheckinDialogConfig under kConfig. onCreate hands all
 * extras to the fragment as its arguments, adds it to the content view and records an analytics
 * screen view.
 */
package com.zalletra.checkinpestana

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.guestassistant.GuestAssistantAnalytics

class CheckinPestanaDialogActivity: AppCompatActivity() {

    companion object {
        const val kConfig = "config"
        const val kOnSuccess = "ON_SUCCESS"

        fun intent(context: Context, config: CheckinDialogConfig): Intent {

            return Intent(
                context, CheckinPestanaDialogActivity::class.java
            ).putExtra(kConfig, config)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Window features must be requested before super.onCreate installs the content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        setFinishOnTouchOutside(false)

        super.onCreate(savedInstanceState)
        val fragment = CheckinPestanaDialogFragment()

        fragment.arguments = intent.extras


        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, null).commit()

        GuestAssistantAnalytics.analytics.screen(
            this,
            "STAYS_ONLINE_CHECKIN"
        )
    }
}
