/*
 * Builds a view intent that navigates to the given coordinates in the PKG app, or returns the
 * fallback intent built from PKG when canBeHandled reports false.
 */
package com.renleren.common.utils.uris

import android.content.Context
import android.content.Intent
import android.location.Location

import com.renleren.common.utils.UrlUtils

object Waze {
    /**
     * Declared var, so reassigning it changes both the targeted package and the fallback.
     */
    var PKG = "com.waze"

    fun directions(context: Context, location: Location, name: String?): Intent {
        val lat = location.latitude
        val lon = location.longitude

        val intent = Intent(Intent.ACTION_VIEW, "https://www.waze.com/ul?ll=$lat,$lon&navigate=yes".parseUri())
        intent.setPackage(PKG)
        val store = PKG.fromPlayStoreIntent()

        return if (intent.canBeHandled(context)) intent else store
    }
}
