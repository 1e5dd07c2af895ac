/*
 * Shows one URL in a JavaScript-enabled GUWebView, with a centred progress bar over it. The bar
 * follows the isLoading subject, which the web view client and WebViewPdfRedirect push to. Links
 * the web view can't show are passed to other apps through canLoadOnWebView. The fragment can give
 * the web view the page's height instead of its own, from the start through the WRAP argument or
 * later through tryToWrapToContent.
 */
package com.zalletra.concierge.views

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import com.renleren.common.utils.UrlUtils
import com.zalletra.entity.BaseFragment
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * A web page of a screen (a WEBVIEW view, a content's website); links the web view can't show go to
 * the apps that can.
 */
class WebViewFragment : BaseFragment() {

    /**
     * Starts as true, so the progress bar shows from the moment the view is created until
     * something pushes false.
     */
    val isLoading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    /**
     * Set in onCreateView; touching it before then throws.
     */
    lateinit var mWebView: GUWebView

    /** The web view takes the height of its page instead of the fragment's. */
    val wrap: Boolean get() = arguments?.getBoolean(WRAP) ?: false

    /**
     * Kept so the progress bar subscription ends with the view in onDestroyView.
     */
    private var loadingDisposable: Disposable? = null

    /**
     * JavaScript is turned on for every page this fragment loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        mWebView = GUWebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewFragmentClient(this@WebViewFragment)
        }
        val progress = ProgressBar(context)
        // The progress bar shows while the last value is true and is gone while it is false.
        loadingDisposable = isLoading.subscribe { progress.visibility = if (it) View.VISIBLE else View.GONE }
        // newInstance always puts URL in the arguments; a fragment made without it fails here.
        mWebView.loadUrl(arguments!!.getString(URL)!!)
        return FrameLayout(context).apply {
            // With wrap the web view is as tall as its page, which suits a web view placed inside
            // a scrolling parent.
            addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT, if (wrap) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.MATCH_PARENT)
            addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    /** Web pages load here; other links (tel:, mailto:, market:…) open in their apps. */
    fun canLoadOnWebView(url: String): Boolean {
        // Only http and https are loaded in place, e.g. a tel: link gives scheme "tel" and is
        // handed to the phone app.
        val uri = Uri.parse(url)
        if (uri.scheme == "http" || uri.scheme == "https") return true
        // When the fragment has no context, nothing is launched, but false is still returned.
        context?.let { UrlUtils.tryStartIntent(it, Intent(Intent.ACTION_VIEW, uri)) }
        return false
    }

    /**
     * Only the path is checked, so a query after ".PDF" does not matter, and the check ignores
     * case.
     */
    fun isReplaceablePdf(url: String): Boolean = Uri.parse(url).path?.endsWith(".pdf", ignoreCase = true) == true

    fun tryToWrapToContent() {
        // Reassigning the layout params makes the web view lay itself out again with the new
        // height.
        mWebView.layoutParams = mWebView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the progress bar subscription before the web view is destroyed.
        loadingDisposable?.dispose()
        mWebView.destroy()
    }

    companion object {
        private const val URL = "URL"
        private const val WRAP = "WRAP"

        /**
         * The overloads let Java callers leave out wrap, which then defaults to false.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, wrap: Boolean = false) = WebViewFragment().apply { arguments = bundleOf(URL to url, WRAP to wrap) }
    }
}
