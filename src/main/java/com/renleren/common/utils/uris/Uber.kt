/*
 * Builds a view intent that asks the PKG app to set pickup at the current location, optionally
 * with drop-off coordinates and a URL-encoded nickname. When canBeHandled reports false, it
 * returns the fallback intent built from PKG instead.
 */
package com.renleren.common.utils.uris

import android.content.Context
import android.content.Intent
import android.location.Location

import com.renleren.common.utils.UrlUtils

import java.net.URLEncoder

object Uber {
    val PKG = "com.ubercab"

    fun requestRide(context: Context, client_id: String, dropoff: Location?, dropoffName: String?): Intent {
        var query = "?action=setPickup&pickup=my_location&client_id=" + client_id

        if (dropoff != null) {
            query += "&dropoff[latitude]=" + dropoff.latitude + "&dropoff[longitude]=" + dropoff.longitude

            // The nickname is added only inside the drop-off branch, so a name given without a
            // location is dropped.
            if (dropoffName != null) {
                val loc = URLEncoder.encode(dropoffName, "UTF-8")
                query += "&dropoff[nickname]=" +loc
            }
        }
        //example:
        //uber://?action=setPickup&pickup=my_location&client_id=INSERT_YOUR_CLIENT_ID&dropoff[latitude]=37.775304&dropoff[longitude]=-122.417522&dropoff[nickname]=The%20Wharf&dropoff[formatted_address]=San%20Francisco,%20CA"

        val intent = Intent(Intent.ACTION_VIEW, "uber://$query".parseUri())
        intent.setPackage(PKG)
        val reserve = PKG.fromPlayStoreIntent()

        return if (intent.canBeHandled(context)) intent else reserve
    }
}
