/*
 * Tracks whether the WebView's main page is loading and exposes that as an Observable. Page start
 * pushes true; page finish, or an HTTP error on the main frame, pushes false.
 */
package com.zalletra.concierge.views

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class LoadingAwareWebViewClient : WebViewClient() {

    /**
     * Starts at true, so a subscriber attached before the first callback sees loading.
     */
    private val isLoadingSubject = BehaviorSubject.createDefault<Boolean>(true)

    /**
     * Each subscriber first gets the current value, and repeats such as a finish after a
     * main-frame error are dropped.
     */
    val isLoading: Observable<Boolean> get() = isLoadingSubject.distinctUntilChanged()

    override fun onPageFinished(view: WebView, url: String?) {
        isLoadingSubject.onNext(false)
    }

    public override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)

        // Below Lollipop there is no main-frame flag, so a request whose URL equals the view's
        // current URL counts as the main frame; errors on other resources leave the state
        // unchanged.
        val isForMainFrame = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.isForMainFrame
        } else {
            request.url?.toString() == view.url
        }
        if (isForMainFrame) {
            isLoadingSubject.onNext(false)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isLoadingSubject.onNext(true)
    }
}
