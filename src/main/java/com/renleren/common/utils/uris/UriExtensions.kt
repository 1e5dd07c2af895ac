/*
 * Small extensions that turn strings into Uris, Uris into VIEW intents, and package names into
 * Play Store intents, with handling checks passed to UrlUtils.
 */
package com.renleren.common.utils.uris

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renleren.common.utils.UrlUtils

fun String.asUri(): Uri = Uri.parse(this)

/**
 * Gives the same result as asUri; both go through Uri.parse.
 */
fun String.parseUri(): Uri = asUri()

/** A VIEW intent for this uri. */
fun Uri.asIntent(): Intent = Intent(Intent.ACTION_VIEW, this)

/**
 * Only forwards to UrlUtils.canHandleIntent with this intent.
 */
fun Intent.canBeHandled(context: Context): Boolean = UrlUtils.canHandleIntent(context, this)

/** The Play Store page of the app whose package name this is. */
fun String.fromPlayStoreIntent(): Intent = GooglePlayUris.intentForPackage(this)
