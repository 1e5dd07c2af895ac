/*
 * Opens the vendor credit page as a single web view screen through Router, using the clicked
 * view's context.
 */
package com.zalletra.home.v2

import android.view.View

import com.zalletra.app.Router
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView

internal object PoweredByClick : View.OnClickListener {
    override fun onClick(v: View) {
        with(v.context) {
            // If makeWebView returns null, the !! throws NullPointerException instead of starting
            // anything.
            startActivity(AppView.makeWebView("https://www.appvendor.example", "Powered by AppVendor")
                    ?.let { Router.getSingleScreenIntent(this, AppScreen.makeScreen(it)) }!!)
        }
    }
}
