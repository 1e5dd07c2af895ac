/*
 * Opens the sign-up page in a WebView when the check-in repository has an enabled state with a
 * URL.
 */
package com.zalletra.checkinpestana.pestana_webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The membership sign-up page of the check-in host, for guests who have no account yet; closes at
 * once while online check-in is off.
 */
class PestanaWebCreateAccount : AppCompatActivity(), KoinComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page path is appended straight after the configured URL, so a base that ends in a
        // slash is needed, or the two run together.
        val url = get<CheckinPestanaRepositoryInterface>().enabledStateOrNull?.config?.url ?: return finish()
        setContentView(WebView(this).apply {
            // A plain WebViewClient keeps link taps inside this WebView instead of opening a
            // browser.
            webViewClient = WebViewClient()
            loadUrl("${url}membership/create")
        })
    }
}
