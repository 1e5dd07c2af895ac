package com.renleren.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import com.renleren.common.utils.uris.Coordinates
import com.renleren.common.utils.uris.Skype
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

fun String.fixMissingHttp(): String {
    // Anything that is not already http or https gets an http prefix.
    if (!URLUtil.isNetworkUrl(this)) {
        return "http://$this"
    }
    return this
}

object UrlUtils {

    private val TAG = UrlUtils::class.java.simpleName

    private val client by lazy { OkHttpClient() }

    /** Starts the intent; outside an activity it gets FLAG_ACTIVITY_NEW_TASK. Throws when nothing handles it. */
    @JvmStatic
    fun startIntent(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** As startIntent, returning false instead of throwing when nothing handles the intent (logged when [log]). */
    @JvmStatic
    @JvmOverloads
    fun tryStartIntent(context: Context, intent: Intent, log: Boolean = true): Boolean = try {
        startIntent(context, intent)
        true
    } catch (e: ActivityNotFoundException) {
        if (log) Log.w(TAG, "No activity for $intent", e)
        false
    }

    /** True when an installed activity resolves the intent (the miss is logged when [log]). */
    @JvmStatic
    @JvmOverloads
    fun canHandleIntent(context: Context, intent: Intent, log: Boolean = true): Boolean =
        context.packageManager.queryIntentActivities(intent, 0).isNotEmpty().also { if (!it && log) Log.i(TAG, "No activity for $intent") }

    /** Opens the link in the app it belongs to: Skype, a map app for geo:, else the app for its scheme (web when it has none). */
    @JvmStatic
    fun tryAll(context: Context, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        if (Skype.tryOpenFromUrl(context, url) || Coordinates.tryOpenUrl(context, url)) return true
        val uri = Uri.parse(url.trim()).let { if (it.scheme == null) Uri.parse(url.trim().fixMissingHttp()) else it }
        return tryStartIntent(context, Intent(Intent.ACTION_VIEW, uri))
    }

    /** "https://www.example.com/menu/" gives "example.com/menu". */
    @JvmStatic
    fun simplifyUrlForDisplay(url: String?): String? =
        url?.trim()?.replaceFirst(Regex("^(?i)https?://"), "")?.replaceFirst(Regex("^(?i)www\\."), "")?.trimEnd('/')

    @JvmStatic
    fun getLastSegmentOfURL(url: String): String = NetworkingUtils.getLastSegmentOfURL(url)

    /** The address the link ends at, after following its redirects. */
    @JvmStatic
    fun tryUnfurlSingle(url: String): Single<String> = Single.fromCallable {
        client.newCall(Request.Builder().url(url).build()).execute().use { it.request.url.toString() }
    }.subscribeOn(Schedulers.io())
}
