/*
 * Gates entry on a stored GDPR consent flag and shows a consent dialog when it is missing.
 * checkOpenGDPR reads "AgreedToGDPR" from the package-named shared preferences: if set, it goes
 * straight to ensureLocationPermission, otherwise to openGDPR, and in both cases takes the first
 * emission as a Single. openGDPR builds a non-cancelable dialog with a localized message, a
 * WebView showing the policy with a progress bar driven by the web client's loading stream, and an
 * accept button. The dialog is shown while the button is configured. Each click stores the flag,
 * dismisses the dialog, drops the loading subscription and continues into
 * ensureLocationPermission, whose values become the result.
 */
package com.zalletra.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat

import com.renleren.common.CFApp
import com.renleren.common.extensions.canLog
import com.renleren.common.extensions.isGone
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.zalletra.BuildConfig
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.app.ensureLocationPermission
import com.zalletra.app.t
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.concierge.views.LoadingAwareWebViewClient
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign

import pt.beware.common.Localization
import xyz.fcampbell.rxplayservices.base.R as BaseR

/**
 * The lint suppression covers enabling JavaScript on the policy WebView in openGDPR.
 */
@SuppressLint("SetJavaScriptEnabled")
fun checkOpenGDPR(activity: Activity): Single<Boolean> {
    val storedContext = CFApp.storedContext
    // The flag defaults to false, so a missing key leads to the dialog.
    return (if (storedContext.getSharedPreferences(storedContext.packageName, Context.MODE_PRIVATE)!!.getBoolean("AgreedToGDPR", false)) {
        activity.ensureLocationPermission()
    } else activity.openGDPR())
            .firstOrError()
}

private fun Activity.openGDPR(): Observable<Boolean> {
    val builder = AlertDialog.Builder(this)

    val dialogView = LayoutInflater.from(this).inflate(R.layout.b2b_gdpr_popup, null)
    // Non-cancelable, so back presses and outside taps cannot close it; the accept button is the
    // only way out.
    builder.setView(dialogView).setCancelable(false)

    val dialog = builder.create()

    val message = dialogView.findViewById<TextView>(R.id.text_view)!!

    message.apply {
        typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
        // Translated text may hold literal backslash-n pairs; they are turned into real line
        // breaks.
        text = Localization.tOtherLangs("gdpr_title").replace("\\n", "\n")
    }

    val progressBar = dialogView.findViewById<ProgressBar>(R.id.policy_loading)!!

    // indeterminateTintList exists only from API 21; older versions tint the drawable with a color
    // filter instead.
    if (Build.VERSION.SDK_INT >= 21) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(0xff888888.toInt())
    } else {
        progressBar.indeterminateDrawable.setColorFilter(0xff888888.toInt(), PorterDuff.Mode.SRC_ATOP)
    }

    val webView = dialogView.findViewById<WebView>(R.id.policy_webview)!!

    val webClient = object : LoadingAwareWebViewClient() {
        // Runs after every finished page load; the callback passed to evaluateJavascript ignores
        // the script's result.
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)

            // Hides the page's corner buttons and footer.
            view.evaluateJavascript("document.getElementsByClassName(\"bottom-corner-btns\")[0].remove();\n" +
                    "document.getElementById(\"mk-footer\").remove();", {})
        }
    }

    webView.settings.javaScriptEnabled = true

    webView.webViewClient = webClient

    val disposables = CompositeDisposable()

    // The progress bar is visible while the page loads and hidden otherwise.
    var loading = webClient.isLoading
            .doOnNext { progressBar.isGone = !it }
    if (canLog) {
        loading = loading.doOnSubscribe {
            Log.v("openGDPR", "Policy Loading [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
        }
    }
    // The subscription is kept in disposables so the accept click can end it; errors are only
    // logged, with each inner error of a CompositeException logged on its own line.
    disposables += loading.subscribe(Functions.emptyConsumer(), Consumer<Throwable> { e ->
        if (e is CompositeException) {
            Log.w("openGDPR", "Policy Loading: error: " + e.message)
            for (inner in e.exceptions) {
                Log.w("openGDPR", "  \\--> Policy Loading: error " + inner.message, inner)
            }
        } else {
            Log.w("openGDPR", "Policy Loading: error: $e", e)
        }
    }, Action {
        Log.d("openGDPR", "Policy Loading: completed")
    })

    // The page address is a localized value whose key is BuildConfig.GDPR_URL_LABEL, or "gdpr_url"
    // when that is null, with a fixed default page as the fallback argument.
    webView.loadUrl(Localization.tOtherLangs(BuildConfig.GDPR_URL_LABEL ?: "gdpr_url", "https://policy.example/privacy/EN"))


    // The dialog is shown while this block runs, so it appears as soon as openGDPR is called, but
    // the clicks are observed only once the returned Observable is subscribed.
    val action = dialogView.findViewById<AppCompatButton>(BaseR.id.button)!!
            .apply {

                text = t("accept_continue")
                typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
                textSize = 14f
                BaseApp.theme().setColorsOnButtonOverWhite(this)

                // Adds to the button a ripple effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // The TypedArray is recycled in finally even if getDrawable throws; any
                        // exception only leaves the button without a ripple.
                        this@openGDPR.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground)).apply {
                            foreground = try {
                                getDrawable(0)
                            } finally {
                                recycle()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                StatisticConstants.analytics.event("HOME", "SHOW_POLICY", null)
                dialog.show()
            }
            .clicks()
            .flatMap {
                val storedContext = CFApp.storedContext
                val editor = storedContext.getSharedPreferences(storedContext.packageName, Context.MODE_PRIVATE)!!.edit()
                editor.putBoolean("AgreedToGDPR", true)
                editor.apply()
                StatisticConstants.analytics.event("HOME", "ACCEPT_POLICY", null)
                dialog.dismiss()
                disposables.clear()

                ensureLocationPermission()
            }

    // Nothing is emitted until accept is clicked; after that, the values come from
    // ensureLocationPermission.
    return action
}
