/*
 * Opens an app's store listing. It prefers a market: intent and falls back to the web store page
 * when no activity resolves that intent.
 */
package com.renleren.common.utils.uris

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renleren.common.utils.UrlUtils
import kotlin.jvm.JvmStatic

object GooglePlayUris {

    @JvmStatic
    fun intentForPackage(packageName: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a new task each time.
        flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
    }

    fun fallbackUrl(packageName: String) = "http://play.google.com/store/apps/details?id=$packageName"

    // Falls back to the web store page when no market app can handle the intent
    fun tryOpenForPackage(context: Context, packageName: String = context.packageName) {
        val i = intentForPackage(packageName).takeIf { UrlUtils.canHandleIntent(context, it, false) } ?: Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl(packageName).trim()))
        context.startActivity(i)
    }
}
