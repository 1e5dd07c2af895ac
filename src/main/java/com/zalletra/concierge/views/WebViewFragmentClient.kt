/*
 * Tracks page loads for a WebViewFragment and keeps its loading state and the activity title in
 * step. Navigation is cancelled for URLs the fragment rejects. Each page start pushes true to the
 * fragment's isLoading stream, and a finished page or an HTTP error on the main URL pushes false.
 * The first start may replace the title with "Loading…" and save the old one for restoring. PDFs
 * in the fragment's own WebView go to WebViewPdfRedirect instead of finishing normally.
 */
package com.zalletra.concierge.views

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renleren.common.utils.Log
import com.zalletra.screens.GenericActivity

class WebViewFragmentClient(internal val fragment: WebViewFragment) : WebViewClient() {
    /**
     * Set once at the first qualifying page start and never cleared, so "Loading…" is shown at
     * most once per client; non-null means there is a title to restore.
     */
    private var originalTitle: CharSequence? = null

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returning true cancels the load, so only URLs the fragment accepts open inside the
        // WebView.
        return !fragment.canLoadOnWebView(request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return !fragment.canLoadOnWebView(url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        Log.v(fragment.TAG, "onPageStarted $url")
        fragment.isLoading.onNext(true)
        // Show a loading title only when the tab bar is hidden and no title was saved yet
        if ((fragment.activity as? GenericActivity)?.takeUnless { it.isTabBarVisible || originalTitle != null } != null) {
            originalTitle = fragment.activity!!.title
            fragment.activity!!.title = "Loading…"
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        Log.w(fragment.TAG, "Error on '${request?.url}': ${error.description}")
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(view: WebView,
                                     request: WebResourceRequest,
                                     errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)

        // A null lastPathSegment, as for a bare host, makes both checks false, so the error is
        // logged.
        if (request.url.lastPathSegment?.endsWith(".css") ?: false
                || request.url.lastPathSegment?.endsWith(".js") ?: false
                ) {
            // Errors on stylesheets and scripts are not logged
        } else {
            Log.w(fragment.TAG, "HTTP Error on '${request.url}': ${errorResponse.statusCode}:${errorResponse.reasonPhrase}")
        }

        if (originalTitle != null) fragment.activity?.title = originalTitle

        // Only an error on the page's own URL ends loading; failed subresources leave isLoading
        // true until onPageFinished.
        if ((request.url?.toString()) == view.url) fragment.isLoading.onNext(false)
    }

    override fun onPageFinished(view: WebView, url: String) {
        Log.v(fragment.TAG, "onPageFinished $url")

        if (view == fragment.mWebView && fragment.isReplaceablePdf(url)) {
            Log.v(fragment.TAG, "replacing with google pdf viewer")

            // Posting defers the redirect until this callback has returned.
            Handler().post(WebViewPdfRedirect(this, url))

            return  // Exit before the title is reset
        }

        // Failures here are only logged, so isLoading still becomes false below.
        try {
            if (originalTitle != null) fragment.activity?.title = originalTitle
            if (fragment.wrap) fragment.tryToWrapToContent()
        } catch (e: Exception) {
            Log.w(fragment.TAG, e)
        }

        fragment.isLoading.onNext(false)
    }
}
