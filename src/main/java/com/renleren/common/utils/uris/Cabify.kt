/*
 * Builds an intent that opens the Cabify rider app with a journey from the current position,
 * optionally to a dropoff, or returns GooglePlayUris' intent for PKG when nothing can handle it or
 * the JSON cannot be built.
 */
package com.renleren.common.utils.uris

import android.content.Context
import android.content.Intent
import android.location.Location
import com.renleren.common.utils.Log
import com.renleren.common.utils.UrlUtils
import java.net.URLEncoder
import kotlin.jvm.JvmOverloads
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Cabify {
    private val TAG = Cabify::class.java.simpleName
    const val PKG="com.cabify.rider"

    @JvmOverloads
    fun requestRide(context: Context, loc: Location? = null, name: String? = null): Intent {
        return try {
            val location = if (loc != null) JSONObject().apply {
                put("latitude", loc.latitude)
                put("longitude", loc.longitude)
            } else null

            // A name alone gives no dropoff; it is added only when a location exists.
            val dropoff = if (location != null) JSONObject().apply {
                put("loc", location)
                if (name != null) {
                    put("name", name)
                }
            } else null

            // Example: a location at 1.0,2.0 named Home gives stops ["current",
            // {loc:{latitude:1.0,longitude:2.0},name:"Home"}]; without a location, the only stop
            // is "current".
            val array = JSONArray().apply {
                put("current")
                if (dropoff != null) {
                    put(dropoff)
                }
            }

            val json = JSONObject().apply {
                put("stops", array)
            }.toString()

            val jsonEncoded = URLEncoder.encode(json, "UTF-8");

            "cabify://cabify/journey?json=$jsonEncoded".let {
                Log.i(TAG, it)
                it.asUri().asIntent().setPackage(PKG).let {
                    if (UrlUtils.canHandleIntent(context, it)) it else GooglePlayUris.intentForPackage(PKG)
                }
            }
        } catch (e: JSONException) {
            Log.w(TAG, e)
            GooglePlayUris.intentForPackage(PKG)
        }
    }
}
