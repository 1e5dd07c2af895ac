/*
 * Handles a PDF link by stopping the fragment's progress bar and opening the link in an outside
 * viewer. As a Runnable it can be posted to run later.
 */
package com.zalletra.concierge.views

import android.content.Intent
import android.net.Uri
import com.renleren.common.utils.UrlUtils

/**
 * A PDF the web view would only download is handed to the device's PDF viewer instead.
 */
class WebViewPdfRedirect(private val client: WebViewFragmentClient, private val url: String) : Runnable {
    override fun run() {
        val fragment = client.fragment
        // The spinner stops first, since the web view itself will not finish loading this page.
        fragment.isLoading.onNext(false)
        // When the fragment has lost its context, only the spinner stops.
        fragment.context?.let { UrlUtils.tryStartIntent(it, Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
}
