/*
 * Builds geo: URI strings for coordinates and opens them with ACTION_VIEW intents. When no
 * installed activity handles geo: links, it rewrites them to a web maps URL instead. getIntent
 * asks canHandleDirections, which queries the package manager once and caches the answer in geoOk
 * for the rest of the process. The try* methods parse the chosen string, pass the intent to
 * UrlUtils.tryStartIntent and return its result. ShareIntentListAdapter shows resolved activities
 * as labelled icons for the OpenDirections picker.
 */
package com.renleren.common.utils.uris

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.renleren.common.utils.CFArrayAdapter2
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.UrlUtils
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object Coordinates {
    /**
     * Null until canHandleDirections first runs; after that it holds whether any activity resolves
     * a geo: view intent.
     */
    private var geoOk: Boolean? = null

    private fun buildQuery(name: String?, coords: String): String {
        // A non-null name is trimmed and appended in parentheses: name " Cafe " with coords
        // "1.0,2.0" gives "1.0,2.0 (Cafe)". A null name returns coords unchanged.
        return name?.let { "$coords (${it.trim()})" } ?: coords
    }

    fun buildQuery(name: String?, lat: Double, lng: Double): String {
        // The doubles go through string templates, so 48.5 and 2.25 become "48.5,2.25".
        return buildQuery(name, "$lat,$lng")
    }

    fun urlForCoordinates(lat: Double, lng: Double): String {
        return "geo:$lat,$lng"
    }

    fun urlForCoordinates(location: Location): String {
        return urlForCoordinates(location.latitude, location.longitude)
    }

    /**
     * getIntent replaces exactly this prefix, so URLs in the plain "geo:lat,lng" form are never
     * rewritten.
     */
    private const val GEO_PREFIX = "geo:0,0?q="
    @JvmStatic
    fun urlForCoordinates(name: String, coords: String?): String? {
        // A null coords gives null rather than a URL.
        return coords?.let { "$GEO_PREFIX${buildQuery(name, it)}" }
    }

    // Result is cached after the first lookup
    fun canHandleDirections(context: Context): Boolean {
        // Only the first call queries, so a maps handler installed or removed later is not
        // noticed.
        if (geoOk == null) {
            val uri = Uri.parse("geo:0,0".trim())
            val i = Intent(Intent.ACTION_VIEW, uri)
            geoOk = !context.packageManager.queryIntentActivities(i, 0).isEmpty()
        }
        return geoOk!!
    }

    fun getIntent(context: Context, url: String): String {
        return if (canHandleDirections(context)) {
            url
        } else {
            url.replace(GEO_PREFIX, "http://maps.google.com/maps?q=")
        }
    }

    fun tryOpenUrl(context: Context, url: String?): Boolean {
        // A null or non-geo URL returns false without starting anything, so the caller can try
        // other handlers.
        if (url?.startsWith("geo:") == true) {
            val directionsUrl: String = getIntent(context, url)
            val uri = Uri.parse(directionsUrl.trim())
            val i = Intent(Intent.ACTION_VIEW, uri)
            if (UrlUtils.tryStartIntent(context, i, false)) return true
        }
        return false
    }

    fun tryOpenCoordinates(context: Context, location: Location): Boolean {
        // Uses the plain coordinate form, so without a geo handler this URL is passed on without
        // any rewrite.
        val directionsUrl: String = getIntent(context, urlForCoordinates(location))
        val uri = Uri.parse(directionsUrl.trim())
        val i = Intent(Intent.ACTION_VIEW, uri)
        return UrlUtils.tryStartIntent(context, i, false)
    }

    fun tryOpenCoordinates(context: Context, lat: Double, lng: Double): Boolean {
        val directionsUrl: String = getIntent(context, urlForCoordinates(lat, lng))
        val uri = Uri.parse(directionsUrl.trim())
        val i = Intent(Intent.ACTION_VIEW, uri)
        return UrlUtils.tryStartIntent(context, i, false)
    }

    fun tryGoogleMapsDirections(context: Context, name: String?, lat: Double, lng: Double): Boolean {
        // The directions URL first targets the maps package explicitly. Its destination holds only
        // the coordinates, and the name argument is not used.
        val uri1 = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${buildQuery(null as String?, lat, lng)}".trim())
        return if (UrlUtils.tryStartIntent(context, Intent(Intent.ACTION_VIEW, uri1).setPackage("com.google.android.apps.maps"))) {
            true
        } else {
            val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${buildQuery(null as String?, lat, lng)}".trim())
            // If the maps package fails, any handler of the same URL is tried, and then the geo:
            // path through tryOpenCoordinates.
            UrlUtils.tryStartIntent(context, Intent(Intent.ACTION_VIEW, uri), false) || tryOpenCoordinates(context, lat, lng)
        }
    }

    /**
     * Renders each ResolveInfo as its application's label with the app icon drawn above the text.
     */
    class ShareIntentListAdapter(
        context: Context,
        objects: List<ResolveInfo>
    ) : CFArrayAdapter2<ResolveInfo, TextView>(context, objects) {
        override fun instantiateView(parent: ViewGroup): TextView {
            return TextView(context).apply {
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
                (10 * ImageUtils.getDensity()).roundToInt().let { pad ->
                    setPadding(pad, pad, pad, pad)
                }

            }
        }

        override fun setupView(view: TextView, item: ResolveInfo) {
            // Label and icon come from the application info, so two activities from one app look
            // identical.
            item.activityInfo.applicationInfo.let {
                view.text = it.loadLabel(context.packageManager)
                view.setCompoundDrawablesWithIntrinsicBounds(null, it.loadIcon(context.packageManager), null, null)
            }
        }
    }
}
