/*
 * Hosts CheckinNoniusDialogFragment inside a title-less activity: start or intent packs a
 * CheckinDialogConfig into the extras under kConfig, and onCreate passes those extras on to the
 * fragment as its arguments.
 */
package com.zalletra.checkinnonius

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity

class CheckinNoniusDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is attached, so this runs ahead of
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // orientation is only locked below API 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        val customDialog = CheckinNoniusDialogFragment()
        // The fragment gets the entire extras bundle, including the config stored under kConfig.
        customDialog.arguments = intent.extras

        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            // Added only on a fresh start, so a recreated activity keeps its restored fragment
            // alone.
            add(android.R.id.content, customDialog, null)
            commit()
        }
    }

    companion object {
        internal const val kConfig = "config"
        internal const val kOnSuccess = "ON_SUCCESS"
        fun intent(context : Context, config : CheckinDialogConfig) : Intent {
            return Intent(context, CheckinNoniusDialogActivity::class.java)
                .putExtra(kConfig, config)
        }

        fun start(context : Context, config : CheckinDialogConfig) {
            context.startActivity(intent(context, config))
        }
    }

}
