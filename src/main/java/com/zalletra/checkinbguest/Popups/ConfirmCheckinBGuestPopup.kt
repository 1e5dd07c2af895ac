/*
 * Shows ConfirmCheckinBguestFragment in a title-less popup that doesn't close on outside touches.
 * It repeats CheckinBGuestPopup's setup, including the portrait lock below API 26.
 */
package com.zalletra.checkinbguest.Popups

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.zalletra.checkinbguest.Fragments.ConfirmCheckinBguestFragment

class ConfirmCheckinBGuestPopup : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		if (Build.VERSION.SDK_INT < 26) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
		setFinishOnTouchOutside(false)
		super.onCreate(savedInstanceState)
		// Prevents duplicate fragments after recreation.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction()
				.add(android.R.id.content, ConfirmCheckinBguestFragment(), null)
				.commit()
		}
	}
}
