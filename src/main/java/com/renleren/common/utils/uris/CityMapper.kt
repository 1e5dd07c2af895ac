/*
 * Builds a Citymapper directions intent to a coordinate, labelled with the URL-encoded name or
 * "Destination", and returns GooglePlayUris' intent for PKG when nothing handles it.
 */
package com.renleren.common.utils.uris

import android.content.Context
import android.content.Intent
import android.location.Location
import com.renleren.common.utils.UrlUtils
import java.net.URLEncoder

object CityMapper {
    /**
     * Mutable, so reassigning it changes both the target package and the fallback.
     */
    var PKG = "com.citymapper.app.release"
    fun directions(context: Context, location: Location, name: String?): Intent {
        val encode = URLEncoder.encode(name ?: "Destination", "UTF-8");
        val destination = "directions?endcoord=${location.latitude},${location.longitude}&endname=$encode";
        "citymapper://$destination".asUri().asIntent().setPackage(PKG).let {
            return when {
                UrlUtils.canHandleIntent(context, it) -> it
                else -> GooglePlayUris.intentForPackage(PKG)
            }
        }
    }
}
