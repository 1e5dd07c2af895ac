/*
 * Hosts CheckinBGuestFragment in a title-less, activity-level popup that ignores outside touches.
 * Callers start it through the intent helper.
 */
package com.zalletra.checkinbguest.Popups

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.zalletra.checkinbguest.Fragments.CheckinBGuestFragment

class CheckinBGuestPopup : AppCompatActivity() {

	companion object {
		/**
		 * Builds an explicit intent for this activity from any context.
		 */
		fun intent(context: Context) = Intent(context, CheckinBGuestPopup::class.java)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Only devices below API 26 are pinned to portrait.
		if (Build.VERSION.SDK_INT < 26) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
		setFinishOnTouchOutside(false)
		// The window feature must be requested before super.onCreate, because it has to be set
		// before any content is installed.
		super.onCreate(savedInstanceState)
		// Adds the fragment on first creation only; after recreation the restored one is kept.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction()
				.add(android.R.id.content, CheckinBGuestFragment(), null)
				.commit()
		}
	}
}
