/*
 * Hosts a bare WebView, looks the reservation up with the tenant, reservation number, last name
 * and salt taken from the intent, and loads the redeem URL on the main thread. A missing URL or a
 * failed request finishes the activity.
 */
package com.zalletra.checkinbguest

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.checkinbguest.Apis.ApiCheckinBGuest
import com.zalletra.checkinbguest.Fragments.ParamsBguest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

/**
 * Web check-in of a reservation that is still available: looks the reservation up again with the
 * extras of [ParamsBguest] and opens its redeem page; closes when there is none.
 */
class CheckinBGuestWebView : AppCompatActivity() {

	companion object {
		private val TAG = CheckinBGuestWebView::class.java.simpleName
	}

	private val disposables = CompositeDisposable()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val webView = WebView(this)
		setContentView(webView)
		// Missing extras are sent as empty strings, and they still go into the request's hash.
		disposables += ApiCheckinBGuest().getReservationInfo(
				intent.getStringExtra(ParamsBguest.TENANT_ID) ?: "",
				intent.getStringExtra(ParamsBguest.RESERVATION_NUMBER) ?: "",
				intent.getStringExtra(ParamsBguest.LAST_NAME) ?: "",
				intent.getStringExtra(ParamsBguest.SALT) ?: "")
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess { it.redeem?.let { url -> webView.loadUrl(url) } ?: finish() }
				.doOnError { finish() }
				.subscribeErrors(TAG, "redeem page")
	}

	override fun onDestroy() {
		super.onDestroy()
		// Clearing drops a pending lookup, so it cannot load a page into a destroyed WebView.
		disposables.clear()
	}
}
